/*
 * Hosts a single fragment in R.id.main, chosen by the fragment class that createIntent stores in
 * the launching intent under "fragmentClazz". onCreate must set the layout and fetch the fragment
 * manager before handleIntent runs, because the fragment helpers use that manager and that
 * container. A fresh start instantiates and shows the fragment. A recreated activity only reads
 * the class back and leaves the restored fragments alone. Every replace and add commits at once
 * and runs executePendingTransactions, so the fragment is attached before the helper returns.
 */
package com.tortatix.veltavo.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.tortatix.veltavo.R;
import com.tortatix.veltavo.util.LogUtils;

public class BaseActivity extends NetRequestWarpActivity {
    private static final String logTag = BaseActivity.class.toString();
    /**
     * Static, so every instance shares it, and each createIntent call overwrites it.
     */
    private static String fragmentClassName;
    protected Class<? extends Fragment> fragmentClazz;
    private View fragmentContainer;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;

    /**
     * A Class object is Serializable, so it travels as an intent extra; handleIntent and onCreate
     * read it back under the same key.
     */
    public static Intent createIntent(Context ctx, Class<? extends Fragment> fragmentClazz) {
        Intent intent = new Intent(ctx, BaseActivity.class);
        intent.putExtra("fragmentClazz", fragmentClazz);
        fragmentClassName = fragmentClazz.getName();
        return intent;
    }

    /**
     * Flushes any queued transactions before a new one is started; replaceFragment and addFragment
     * begin their own transaction and overwrite this field.
     */
    private void initFragmentManager() {
        this.fragmentManager = getSupportFragmentManager();
        this.fragmentManager.executePendingTransactions();
        this.fragmentTransaction = this.fragmentManager.beginTransaction();
    }

    private void initFragmentContainer() {
        this.fragmentContainer = findViewById(R.id.main);
    }

    /**
     * A missing extra gives a null class, which replaceFragment ignores, leaving the container
     * empty. A non-Class extra throws a ClassCastException, which is only logged.
     */
    protected void handleIntent(Intent i) {
        try {
            this.fragmentClazz = (Class) i.getSerializableExtra("fragmentClazz");
            Bundle bundle = new Bundle();
            replaceFragmentInContainer(this.fragmentClazz, bundle);
        } catch (Exception ex) {
            LogUtils.error(logTag, ex.getMessage());
        }
    }

    @Override
    public void onBackPressed() {
        // finish runs after the superclass handling, so one back press closes the activity even
        // while fragment back-stack entries remain; the two resource ids set the closing
        // animation.
        super.onBackPressed();
        finish();
        overridePendingTransition(2130968596, 2130968601);
    }

    /**
     * The fragment's class name is both its tag and, when addToBackStack is false, its back-stack
     * entry name. A true flag therefore adds an unnamed entry.
     */
    private void replaceFragment(Class<? extends Fragment> clazz, int containerId, Bundle arguments, boolean addToBackStack) {
        if (clazz != null) {
            Fragment fragment;
            this.fragmentTransaction = this.fragmentManager.beginTransaction();
            fragment = Fragment.instantiate(getApplicationContext(), clazz.getCanonicalName(), arguments);
            this.fragmentTransaction.replace(containerId, fragment, fragment.getClass().getName());
            if (addToBackStack) {
                this.fragmentTransaction.addToBackStack(null);
            } else {
                this.fragmentTransaction.addToBackStack(fragment.getClass().getName());
            }
            this.fragmentTransaction.commit();
            // Runs the commit now rather than later on the main loop, so callers see the new
            // fragment as soon as this returns.
            getSupportFragmentManager().executePendingTransactions();
        }
    }

    /**
     * Always passes false, so each replacement is recorded on the back stack under its class name.
     */
    protected final void replaceFragmentAt(Class<? extends Fragment> clazz, int containerId, Bundle arguments) {
        replaceFragment(clazz, containerId, arguments, false);
    }

    protected final void replaceFragmentInContainer(Class<? extends Fragment> clazz, Bundle arguments) {
        replaceFragmentAt(clazz, R.id.main, arguments);
    }

    /**
     * Unlike replaceFragment, this stacks the new fragment over those already in the container and
     * always records a named back-stack entry.
     */
    protected void addFragment(Class<? extends Fragment> clazz, int containerId, Bundle arguments) {
        if (clazz != null) {
            Fragment fragment;
            this.fragmentTransaction = this.fragmentManager.beginTransaction();
            fragment = Fragment.instantiate(getApplicationContext(), clazz.getCanonicalName(), arguments);
            this.fragmentTransaction.add(containerId, fragment, fragment.getClass().getName());
            this.fragmentTransaction.addToBackStack(fragment.getClass().getName());
            this.fragmentTransaction.commit();
            getSupportFragmentManager().executePendingTransactions();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        initFragmentManager();
        initFragmentContainer();
        // The saved state is null only on a first creation; after a recreation the fragment
        // manager already holds the fragments.
        if (savedInstanceState == null) {
            handleIntent(getIntent());
        } else {
            this.fragmentClazz = (Class) getIntent().getSerializableExtra("fragmentClazz");
        }
    }
}
