/*
 * Activity that shows one drawable resource, whose id arrives in the launching intent's "image"
 * extra.
 */
package com.talrezo.statusdownloader.statussaver;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

public class Open_Category_Image extends AppCompatActivity {
public ImageView previewImage;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.open_category_image);


previewImage = findViewById(R.id.selectedImage);
        Intent i = getIntent();
        // Callers pass a drawable resource id here; 0 is used when the extra is absent.
        int selectedImageCode = i.getIntExtra("image", 0);
        previewImage.setImageResource(selectedImageCode);
    }
}
