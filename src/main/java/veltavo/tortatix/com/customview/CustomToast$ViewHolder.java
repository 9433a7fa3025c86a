/*
 * Caches the toast views that CustomToast looks up once after inflating.
 */
package veltavo.tortatix.com.customview;

import android.widget.ImageView;
import android.widget.TextView;

class CustomToast$ViewHolder {
    TextView centerText;
    TextView bottomText;

    ImageView icon;

}
