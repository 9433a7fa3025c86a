/*
 * Shared toast with a custom layout. getInstance creates one CustomToast on its first call, and
 * the constructor inflates the layout once, caches its views in the static viewHolder and attaches
 * them to the static toast. The setters change those cached views in place, so settings carry over
 * between shows. They persist until reset() restores the default position and hides the bottom
 * text and the icon.
 */
package veltavo.tortatix.com.customview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class CustomToast {
    private Context context;
    private static Toast toast;
    private static CustomToast instance;
    private static CustomToast$ViewHolder viewHolder;


    public CustomToast(Context context) {
        super();
        // The application context is stored because the instance is kept in a static field and
        // outlives the callers' contexts.
        this.context = context.getApplicationContext();
        // Each constructor call replaces the static toast and viewHolder. Building a CustomToast
        // directly therefore also changes what the getInstance instance shows.
        toast = new Toast(this.context);
        viewHolder = new CustomToast$ViewHolder();
        View view = LayoutInflater.from(this.context).inflate(R.layout.layout_custom_toast, null);
        viewHolder.centerText = (TextView) view.findViewById(R.id.center_text);
        viewHolder.bottomText = (TextView) view.findViewById(R.id.bottom_text);
        viewHolder.icon = (ImageView) view.findViewById(R.id.toast_icon);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        updatePosition();
    }

    // 单例模式获取toast实例
    public static synchronized CustomToast getInstance(Context context) {
        if (null == instance) {
            instance = new CustomToast(context);
        }
        return instance;
    }

    // 显示toast
    public void show() {
        toast.show();
    }

    public void setIcon(int resId) {
        try {
            Resources res = context.getResources();
            // A missing resource raises NotFoundException, which hides the icon instead of
            // failing.
            Drawable icon = res.getDrawable(resId);
            viewHolder.icon.setVisibility(View.VISIBLE);
            viewHolder.icon.setImageDrawable(icon);
        } catch (Resources.NotFoundException e) {
            viewHolder.icon.setVisibility(View.GONE);
        }
    }

    public void setGravity(int gravity, int xOffset, int yOffset) {
        toast.setGravity(gravity, xOffset, yOffset);
    }

    // 设置显示的文字内容
    public void setCenterText(CharSequence text) {
        viewHolder.centerText.setText(text);
    }

    // 设置文字
    public void showMessage(String message) {
        setCenterText(message);
        show();
    }

    // 是否显示图片
    public void setIconVisible(boolean visible) {
        viewHolder.icon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    // 位置
    public void updatePosition() {
        float desity = context.getResources().getDisplayMetrics().density;
        // The offset is 62.5 dp rounded to pixels. At density 2.0 this gives (int)(125.5) = 125 px
        // above the bottom.
        int yOffset = (int) (desity * 62.5 + 0.5);
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, yOffset);
    }

    // 设置底下的文字
    public void setBottomText(CharSequence text) {
        // Empty or null text hides the bottom line instead of showing a blank row.
        if (!TextUtils.isEmpty(text)) {
            viewHolder.bottomText.setVisibility(View.VISIBLE);
            viewHolder.bottomText.setText(text);
        } else {
            viewHolder.bottomText.setVisibility(View.GONE);
        }
    }

    public void reset() {
        updatePosition();
        setBottomText("");
        setIconVisible(false);
    }
}
