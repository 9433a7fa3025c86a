/*
 * Shows the app's version name under a title bar with a back button. onCreate maps the annotated
 * views, makes the back button finish the screen, and fills the version text from the package
 * manager.
 */
package com.tortatix.veltavo.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tortatix.veltavo.R;
import com.tortatix.veltavo.common.ui.ViewMapping;
import com.tortatix.veltavo.ui.NetRequestWarpActivity;
import com.tortatix.veltavo.util.ViewMappingUtil;

@ViewMapping(R.layout.activity_about)
public class AboutActivity extends NetRequestWarpActivity {

    @ViewMapping(R.id.titlebar_back_button)
    private View backButton;
    @ViewMapping(R.id.titlebar_version)
    private TextView versionText;

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        return intent;
    }

    private void initViews() {
        ViewMappingUtil.mapViews(this, this);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        try {
            // Looks up this app's own package with no flags and displays the versionName from the
            // installed package info.
            versionText.setText(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        useSwipeLayout();
        super.onCreate(savedInstanceState);
        initViews();
    }

}
