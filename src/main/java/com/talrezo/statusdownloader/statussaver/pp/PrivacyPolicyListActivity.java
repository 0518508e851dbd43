/*
 * This is the privacy policy screen shown on first launch, and it builds the same heading/body
 * list as the drawer version. On API 23 and later, the agree button covers the screen with an
 * image and asks StoragePermissionHelper for storage permissions. On older versions it opens
 * First_Activity directly. In both cases it stores is_first_time = false in the FIRST_TIME_LAUNCH
 * preferences. Permission results, and any restart after agreeing, go through checkPermissions.
 * That method either moves on to First_Activity or keeps an indefinite Snackbar asking the user to
 * allow the permissions or to open settings. Back returns to Splash_Screen.
 */
package com.talrezo.statusdownloader.statussaver.pp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;
import com.talrezo.statusdownloader.statussaver.First_Activity;
import com.talrezo.statusdownloader.statussaver.R;
import com.talrezo.statusdownloader.statussaver.Splash_Screen;

import app.privacy.PolicyAdapter;
import app.privacy.PolicyItem;
import app.privacy.StoragePermissionHelper;

import java.util.ArrayList;

public class PrivacyPolicyListActivity extends AppCompatActivity // 隐私政策类，扩展应用兼容活动，可以使用ActionBar（操作栏）风格的特性；
{

    public RecyclerView recyclerView;
    public StoragePermissionHelper permissionHelper; // 此类帮助获取（或请求）所需的权限

//参数：savedInstanceState：如果活动重新初始化，将为非空
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) // 创建方法
    {
        super.onCreate(savedInstanceState); // 调用超类进行创建
        setContentView(R.layout.activity_privacy_policy); // 设置视图，隐私政策布局
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.dark_blue)); // 窗口=((活动)上下文).获取窗口（）设置状态条颜色（自动获取颜色）；
        }
        // Created before the button listener and checkPermissions, both of which dereference this
        // field.
        permissionHelper = new StoragePermissionHelper(this, this); // 获取存储权限帮助（这个）；
        recyclerView = findViewById(R.id.privacypolicy_recyclerview); // for privacy policy
        recyclerView.setHasFixedSize(true); // 设置具有固定大小
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // 获取隐私政策列表数据
        String[] titles = getResources().getStringArray(R.array.privacy_policy_heading); // 标题
        String[] texts = getResources().getStringArray(R.array.privacy_policy_text);
        ArrayList<PolicyItem> policyItems = new ArrayList<>(50);
        // Pairs entries by index. The text array must have at least as many entries as the
        // headings, or the loop throws.
        for (int i = 0; i < titles.length; i++)
        {
            PolicyItem item = new PolicyItem();
            item.title = titles[i];
            item.body = texts[i];
            policyItems.add(item);
        }
        recyclerView.setAdapter(new PolicyAdapter(policyItems)); // 政策适配器
        AppCompatButton agreeButton = findViewById(R.id.btn_i_agree);
        agreeButton.setOnClickListener(v -> {
            // Runtime permission requests only exist from API 23, so older devices skip straight
            // to the next screen.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                ImageView hideScreen = findViewById(R.id.hide_screen);
                // Loads the bg drawable into hide_screen before the permission request starts.
                Glide.with(this).load(R.drawable.bg).into(hideScreen);
                permissionHelper.requestStoragePermissions();
            }
            else
            {
                // Unlike the path through checkPermissions, this branch leaves the policy activity
                // on the back stack.
                Intent i = new Intent(this, First_Activity.class); // 意图
                startActivity(i);
            }
            // Runs after either branch. onRestart reads this flag, so permission checks on return
            // happen only once the user has agreed. apply writes the value asynchronously.
            getSharedPreferences("FIRST_TIME_LAUNCH", MODE_PRIVATE).edit().putBoolean("is_first_time", false).apply();
        });
    }

    /**
     * If the helper reports that no storage permissions are needed, it opens First_Activity and
     * finishes. Otherwise it shows a Snackbar that stays until the user acts. Which Snackbar
     * appears depends on whether the helper says a rationale should be shown.
     */
    public final void checkPermissions()
    {
        // 检查应用程序是否有权访问所需的存储权限
        if (!permissionHelper.needsStoragePermissions()) // 如果没有存储权限
        {
            Intent i = new Intent(this, First_Activity.class);
            startActivity(i);
            finish();
        }
        else
        {
            // 提供必要权限的说明
            // 权限对于应用程序正常运行至关重要
            Snackbar snackbar; // 创建小吃吧
            // In the rationale case, the action re-requests the permissions in place. Otherwise
            // the user is sent to the system settings page instead.
            if (permissionHelper.shouldShowRationale())
            {
                snackbar = Snackbar.make(findViewById(R.id.privacy_policy_root_layout),
                        "In order to use this app you need to allow all permissions required by this app", Snackbar.LENGTH_INDEFINITE); //  Snackbar.LENGTH_INDEFINITE：const int Snackbar.LENGTH_INDEFINITE=-2
                snackbar.setAction("Allow", new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // 给用户另一个机会，以提供必要的权限
                        permissionHelper.requestStoragePermissions();
                    }
                });
                snackbar.show();
            }
            else
            {
                snackbar = Snackbar.make(findViewById(R.id.privacy_policy_root_layout),
                        "You have disabled the permissions, Enable it from setting", Snackbar.LENGTH_INDEFINITE);  //  Snackbar.LENGTH_INDEFINITE：const int Snackbar.LENGTH_INDEFINITE=-2
                snackbar.setAction("SETTING", new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // 打开应用详情设置页面
                        Intent i = new Intent();
                        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // A package URI built from this app's package name makes the settings
                        // action open this app's own details page.
                        i.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(i);
                    }
                });
                snackbar.show();
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back does not return to the previous stack entry. It restarts Splash_Screen and removes
        // this screen.
        Intent i = new Intent(this, Splash_Screen.class);
        startActivity(i);
        finish();
    }

//参数：请求代码、权限、授予结果
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Re-evaluates every result regardless of requestCode. A grant moves on, and a denial
        // shows one of the two Snackbars.
        checkPermissions();
    }

//参数：无
//返回类型：无
    @Override
    public void onRestart()
    {
        super.onRestart();
        SharedPreferences sp = getSharedPreferences("FIRST_TIME_LAUNCH", MODE_PRIVATE);
        // Defaults to true when the key is absent, so restarts before agreeing skip the check. For
        // example, after the SETTING action the user comes back, onRestart finds false, and
        // checkPermissions proceeds if the permissions are now granted.
        boolean isFirstTimeLaunch = sp.getBoolean("is_first_time", true);
        if (!isFirstTimeLaunch)
        {
            checkPermissions();
        }
    }
}
