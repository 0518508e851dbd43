/*
 * Shows the privacy policy as a read-only vertical list, pairing each heading string with the body
 * at the same index and passing the items to PolicyAdapter. On Lollipop and later it also colours
 * the status bar. Its only button just closes the screen, so nothing is recorded and no permission
 * is asked for here.
 */
package com.talrezo.statusdownloader.statussaver.pp;

import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrezo.statusdownloader.statussaver.R;

import app.privacy.PolicyAdapter;
import app.privacy.PolicyItem;

import java.util.ArrayList;

public class NavigationDrawerPrivacyPolicyListActivity extends AppCompatActivity
{

    public RecyclerView recyclerView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        // setStatusBarColor exists only from API 21, and it has an effect only when the
        // translucent flag is cleared and the window draws the system bar backgrounds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.dark_blue));
        }
        try
        {
            // getSupportActionBar returns null when the theme has no action bar, and the catch
            // then ignores the failed hide.
            getSupportActionBar().hide(); // 隐藏操作栏
        }
        catch (NullPointerException e)
        {
        }
        //PRIVACY POLICY
        recyclerView = findViewById(R.id.privacypolicy_recyclerview); // for privacy policy
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // 获取隐私政策列表数据
        String[] titles = getResources().getStringArray(R.array.privacy_policy_heading);
        String[] texts = getResources().getStringArray(R.array.privacy_policy_text);
        ArrayList<PolicyItem> policyItems = new ArrayList<>(50);
        // Titles drive the loop and texts are read at the same index, so the text array must be at
        // least as long. For example, 5 headings with 4 texts throws at i = 4, while extra texts
        // are silently left out.
        for (int i = 0; i < titles.length; i++)
        {
            PolicyItem item = new PolicyItem();
            item.title = titles[i];
            item.body = texts[i];
            policyItems.add(item);
        }
        recyclerView.setAdapter(new PolicyAdapter(policyItems)); // 政策适配器
        Button btnIAgree = findViewById(R.id.btn_i_agree); // 我知道按钮或关闭按钮
        // Replaces the layout's label, because on this screen the button only closes instead of
        // agreeing.
        btnIAgree.setText("CLOSE"); // 关闭按钮
        btnIAgree.setOnClickListener(v -> finish());
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
    }
}
