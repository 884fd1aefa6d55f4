/*
 * Gives every subclass padding on the content view equal to the system bars, so layouts set
 * through either setContentView overload stay clear of the status and navigation bars.
 */
package com.zendetro.app.ui;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public abstract class BaseSafeActivity extends AppCompatActivity {

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        installSafeInsets();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        installSafeInsets();
    }

    private void installSafeInsets() {
        final View contentView = findViewById(android.R.id.content);
        if (contentView == null) {
            return;
        }

        ViewCompat.setOnApplyWindowInsetsListener(contentView, (view, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            Insets ime = insets.getInsets(WindowInsetsCompat.Type.ime());
            boolean keyboardVisible = insets.isVisible(WindowInsetsCompat.Type.ime());

            // While the keyboard shows, bottom padding grows to its height so content stays above
            // it; taking the larger value keeps the padding from dropping below the navigation
            // bar.
            view.setPadding(
                    systemBars.left,
                    systemBars.top,
                    systemBars.right,
                    keyboardVisible ? Math.max(systemBars.bottom, ime.bottom) : systemBars.bottom
            );
            return insets;
        });
        ViewCompat.requestApplyInsets(contentView);
    }
}
