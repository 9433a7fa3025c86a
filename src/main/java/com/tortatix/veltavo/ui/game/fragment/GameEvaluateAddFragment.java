/*
 * Screen for writing or editing a game evaluation: three short texts (strong points, weak points,
 * summary) plus a point score set by a seek bar. onCreate reads the mode and game from the
 * activity's intent. It prefills either from the intent in edit mode or from a stored draft for
 * the current user. onCreateView binds the layout, and initViews pushes that state into the views.
 * Commit validates the input and sends an add or edit request whose listener closes the activity,
 * while back either leaves directly or asks whether to save a draft. The helper listener classes
 * read gameId, point and the bound views, so those stay package-private.
 */
package com.tortatix.veltavo.ui.game.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syvetro.ui.ToastManager;
import com.tortatix.veltavo.R;
import com.tortatix.veltavo.db.DBInstance;
import com.tortatix.veltavo.net.api.BaseRequest;
import com.tortatix.veltavo.net.api.EvaluateAddRequest;
import com.tortatix.veltavo.net.api.EvaluateEditRequest;
import com.tortatix.veltavo.ui.BaseFragment;
import com.tortatix.veltavo.ui.game.bean.GameEvaluateBean;
import com.tortatix.veltavo.ui.user.accout.LoginActivity;
import com.tortatix.veltavo.ui.user.common.UserManager;
import com.tortatix.veltavo.util.VeltaVoTextNormalWatcher;

import veltavo.tortatix.com.customview.CustomDialog;
import veltavo.tortatix.com.customview.CustomDialog$Builder;

public class GameEvaluateAddFragment extends BaseFragment {

    /**
     * Values of the "evaluate_type" intent extra. submit sends an edit request for any value other
     * than TYPE_ADD.
     */
    public static final int TYPE_ADD = 1;
    public static final int TYPE_EDIT = 2;

    @Bind(R.id.back_btn)
    ImageView backBtn;
    @Bind(R.id.title_text)
    TextView titleText;
    @Bind(R.id.strong)
    EditText strongEditText;
    @Bind(R.id.weak)
    EditText weakEditText;
    @Bind(R.id.summary)
    EditText summaryEditText;
    @Bind(R.id.commit)
    TextView commitBtn;
    @Bind(R.id.search_btn)
    ImageView searchBtn;
    @Bind(R.id.point)
    TextView pointTextView;
    @Bind(R.id.pointSeekBar)
    SeekBar pointSeekBar;
    /**
     * PointSeekBarListener keeps point in step with the seek bar, and submit sends it as the
     * score.
     */
    int gameId;
    int point = 0;
    private int evaluateType;
    /**
     * maxTextLength is handed to each text watcher and checked again at submit. maxPoint is the
     * score at full progress and is used to convert point back to progress.
     */
    private final int maxTextLength = 50;
    private final int maxPoint = 30;
    /**
     * evaluateId is used only for edit requests. strong, weak and summary hold prefill values from
     * onCreate until initViews copies them into the edit fields.
     */
    private int evaluateId;
    private String strong;
    private String weak;
    private String summary;

    private void initViews() {
        backBtn.setVisibility(View.VISIBLE);
        commitBtn.setVisibility(View.VISIBLE);
        searchBtn.setVisibility(View.GONE);
        titleText.setText(getString(R.string.game_evaluate));
        pointTextView.setText(String.valueOf(point));
        // Converts the score back to progress with integer math: point 15 gives 15*100/30 = 50,
        // and point 7 gives 23. The listener is attached only afterwards, so this setProgress
        // leaves point unchanged.
        pointSeekBar.setProgress(point * 100 / maxPoint);
        // Empty or null prefill values leave the fields untouched.
        if (!TextUtils.isEmpty(strong)) {
            strongEditText.setText(strong);
        }
        if (!TextUtils.isEmpty(weak)) {
            weakEditText.setText(weak);
        }
        if (!TextUtils.isEmpty(summary)) {
            summaryEditText.setText(summary);
        }
        pointSeekBar.setOnSeekBarChangeListener(new GameEvaluateAddFragment$PointSeekBarListener(this));
        // The watchers are added after the prefill text is set, so they see only later edits.
        strongEditText.addTextChangedListener(new VeltaVoTextNormalWatcher(strongEditText, null,
                maxTextLength));
        weakEditText.addTextChangedListener(new VeltaVoTextNormalWatcher(weakEditText, null, maxTextLength));
        summaryEditText.addTextChangedListener(new VeltaVoTextNormalWatcher(summaryEditText, null,
                maxTextLength));
    }


    @OnClick({R.id.commit, R.id.back_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commit:
                submit();
                break;
            case R.id.back_btn:
                // These locals read what is on screen now, not the onCreate prefill fields, so
                // both the leave decision and any draft reflect the current input.
                String strong = strongEditText.getText().toString();
                String weak = weakEditText.getText().toString();
                String summary = summaryEditText.getText().toString();
                // With nothing entered and no score there is nothing to save, so the activity
                // closes at once without a dialog.
                if (TextUtils.isEmpty(strong) && TextUtils.isEmpty(weak) && TextUtils.isEmpty
                        (summary) && point <= 0) {
                    activity.finish();
                    activity.overridePendingTransition(R.anim.zoom_enter, R.anim.push_right_out);
                    return;
                }
                // Otherwise the user chooses between saving the captured texts as a draft and
                // leaving without saving.
                new CustomDialog$Builder(activity)
                        .setMessage(activity.getString(R.string.exit_evaluate_hint))
                        .setPositiveButton(activity.getString(R.string.save_draft),
                                new GameEvaluateAddFragment$SaveDraftClickListener(this, strong, weak, summary))
                        .setNegativeButton(activity.getString(R.string.exit),
                                new GameEvaluateAddFragment$ExitClickListener(this)).create().show();
                break;
        }
    }

    private void submit() {
        // Without a login no request is sent. The login screen opens on top and this screen stays,
        // keeping what was typed.
        if (!UserManager.getInstance(activity).isLoggedIn()) {
            ToastManager.getInstance(activity).show(getString(R.string.login_first), true);
            Intent intent = new Intent(activity, LoginActivity.class);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.push_down_in, R.anim.overlay);
        } else {
            String strong = strongEditText.getText().toString();
            String weak = weakEditText.getText().toString();
            String summary = summaryEditText.getText().toString();
            // Checks run in order and only the first failure shows a toast: empty strong, then
            // weak, then summary, then any text longer than maxTextLength (for example, a
            // 51-character summary).
            if (TextUtils.isEmpty(strong)) {
                ToastManager.getInstance(activity).show(activity.getString(R.string.strongly_not_empty), true);
            } else if (TextUtils.isEmpty(weak)) {
                ToastManager.getInstance(activity).show(activity.getString(R.string.weak_not_empty), true);
            } else if (TextUtils.isEmpty(summary)) {
                ToastManager.getInstance(activity).show(activity.getString(R.string.evaluate_summary_not_empty), true);
            } else if (strong.length() > maxTextLength || weak.length() > maxTextLength || summary
                    .length() > maxTextLength) {
                ToastManager.getInstance(activity).show(activity.getString(R.string.evaluate_not_exceed,
                        maxTextLength), true);
            } else {
                // Add requests carry no evaluateId. Edit requests carry the id read from the
                // intent.
                BaseRequest request = null;
                if (evaluateType == TYPE_ADD) {
                    request = new EvaluateAddRequest(activity, gameId, point,
                            strong, weak, summary).setListener(new GameEvaluateAddFragment$AddResponseListener(this));
                } else {
                    request = new EvaluateEditRequest(activity, gameId, evaluateId, point, strong,
                            weak, summary).setListener(new GameEvaluateAddFragment$EditResponseListener(this));
                }
                // Headers are built from the request's query and the current user's token and set
                // before execute sends the request.
                request.setHeaders(request.buildSignedHeaders(request.getQuery(), UserManager.getInstance
                        (activity).getUser().getToken())).execute();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The mode defaults to TYPE_ADD and both ids default to 0 when the intent lacks them.
        evaluateType = activity.getIntent().getIntExtra("evaluate_type", TYPE_ADD);
        gameId = activity.getIntent().getIntExtra("game_id", 0);
        evaluateId = activity.getIntent().getIntExtra("evaluate_id", 0);
        // Edit mode prefills from intent extras. Any other mode tries to restore a draft saved by
        // SaveDraftClickListener for this game and the current user.
        if (evaluateType == TYPE_EDIT) {
            point = activity.getIntent().getIntExtra("point", 0);
            strong = activity.getIntent().getStringExtra("strong");
            weak = activity.getIntent().getStringExtra("weak");
            summary = activity.getIntent().getStringExtra("summary");
        } else {
            if (UserManager.getInstance(activity).getUser() != null && UserManager.getInstance
                    (activity).getUser().getUid() != null) {
                // The game id and uid are both passed as strings. A null bean means no draft,
                // which leaves point at 0 and the texts null.
                GameEvaluateBean bean = DBInstance.getInstance(activity).getGameEvaluate(String.valueOf
                                (gameId), UserManager.getInstance(activity).getUser().getUid());
                if (bean != null) {
                    point = bean.getPoint();
                    strong = bean.getStrong();
                    weak = bean.getWeak();
                    summary = bean.getSummary();
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
    Bundle savedInstanceState) {
        // Inflated with a null parent and no attach, so the XML root's layout params are not
        // resolved against the container.
        View view = inflater.inflate(R.layout.fragment_evaluate, null, false);
        // Binding must come before initViews, which uses the bound fields. onCreate has already
        // run by now, so the prefill values are ready.
        ButterKnife.bind(this, view);
        initViews();
        return view;
    }

}
