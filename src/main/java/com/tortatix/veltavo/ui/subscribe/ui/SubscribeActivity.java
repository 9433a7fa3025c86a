/*
 * Screen that shows the subscribe layout inside a swipe-back activity; newIntent builds the intent
 * that opens it.
 */
package com.tortatix.veltavo.ui.subscribe.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tortatix.veltavo.R;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public class SubscribeActivity extends SwipeBackActivity {

	public static Intent newIntent(Context context) {
		Intent intent = new Intent(context, SubscribeActivity.class);
		// Activities above an existing instance are cleared, and an instance already on top gets
		// the intent instead of being recreated.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		useSwipeLayout();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subscribe);
	}
}
