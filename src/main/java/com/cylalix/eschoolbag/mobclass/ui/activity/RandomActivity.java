/*
 * Runs a random-pick screen for choosing one person. On setup it sends OpenPickPerson and then a
 * StartPick carrying the stored mode, and plays six staggered, looping card animations while it
 * waits. The result arrives as an EventChooseName on the main thread, which shows either the
 * picked name or a no-one-online message and stops the animation. The picking flag and the
 * contents of animatorSetList together decide when a new round may start and whether onResume
 * restarts the animation. Leaving by back or by the close button sends ClosePickPerson, and every
 * size on screen is scaled through ViewUtil from fixed design values.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.analytics.EventAgent;
import com.cylalix.eschoolbag.mobclass.analytics.EventID;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventChooseName;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.service.model.command.SendRandomStatus;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.PreferencesUtil;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.util.blur.Blur;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Rounds can repeat: tapping the animation area after a result sends another StartPick and plays
 * the cards again.
 */
public class RandomActivity extends BaseActivity {

	private View viewRoot;
	private View layoutAnim;
	private View viewRandom1;
	private View viewRandom2;
	private View viewRandom3;
	private View viewRandom4;
	private View viewRandom5;
	private View viewRandom6;
	private View layoutRandom;
	private TextView tvName;
	private TextView tvTips;
	private Button btnClose;
	private View layoutModel;
	private TextView tvAll;
	private TextView tvOnline;
	/**
	 * Current pick mode, sent inside every SendRandomStatus. A value of 1 highlights the online
	 * tab, and any other value highlights the all tab.
	 */
	private int online;

	/**
	 * Holds the six sets of the current round. Only stopAnim empties it, and the tap handler reads
	 * a non-empty list as "round in progress".
	 */
	private List<AnimatorSet> animatorSetList = new ArrayList<>();
	// True while a StartPick has been sent and its result has not yet arrived.
	private boolean picking = true;

	/**
	 * Records a PICKTIMES analytics event each time the screen is created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_random);
		EventAgent.onEvent(EventID.PICKTIMES);
	}

	@Override
	protected void initParams() {

	}

	/**
	 * Binds views, wires the listeners and restores the mode. It ends by opening a pick session
	 * and starting the first pick straight away, so the user never has to tap for the first
	 * result.
	 */
	@Override
	protected void initView() {
		viewRoot = findViewById(R.id.layout_root);
		// Blur.release in onDestroy is the counterpart of this call.
		Blur.display(mInstance, viewRoot);

		layoutAnim = findViewById(R.id.layout_anim);
		viewRandom1 = findViewById(R.id.view_random1);
		viewRandom2 = findViewById(R.id.view_random2);
		viewRandom3 = findViewById(R.id.view_random3);
		viewRandom4 = findViewById(R.id.view_random4);
		viewRandom5 = findViewById(R.id.view_random5);
		viewRandom6 = findViewById(R.id.view_random6);
		layoutRandom = findViewById(R.id.layout_random);
		tvName = (TextView) findViewById(R.id.tv_name);
		// The name stays hidden until the first EventChooseName arrives.
		tvName.setVisibility(View.INVISIBLE);
		tvTips = (TextView) findViewById(R.id.tv_tips);
		btnClose = (Button) findViewById(R.id.btn_close);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// onBackPressed sends ClosePickPerson before the screen is left.
				onBackPressed();
			}
		});

		layoutAnim.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps are ignored while a round's sets are still stored, so a second StartPick
				// cannot be sent before the current result arrives and stopAnim clears the list.
				if (animatorSetList!=null&&!animatorSetList.isEmpty()) return;
				tvName.setVisibility(View.INVISIBLE);
				layoutRandom.setVisibility(View.VISIBLE);
				// The flag is set before animating so that a pause and resume during this round
				// restarts the cards.
				picking = true;
                startAnim();
                // The request carries the mode as it is now, so a tab change made after the
                // previous pick applies here.
                sendData(GsonUtils.getByte(CommandProtocol.StartPick,new SendRandomStatus(online)));
			}
		});

		layoutModel = findViewById(R.id.layout_mode);
		tvAll = (TextView) findViewById(R.id.tv_mode_all);
		tvOnline = (TextView) findViewById(R.id.tv_mode_online);
		layoutModel.setVisibility(View.VISIBLE);
		// Any stored value other than 1 shows the all tab as selected.
		online = PreferencesUtil.getIntData(mInstance, "online");
		setModel(online);

		tvAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A mode change is saved at once but sends nothing; it only affects the next
				// StartPick.
				online = 0;
				setModel(online);
				PreferencesUtil.setIntData(mInstance, "online", online);
			}
		});
		tvOnline.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				online = 1;
				setModel(online);
				PreferencesUtil.setIntData(mInstance, "online", online);
			}
		});

		// The open command is sent before the first StartPick, and both are sent after online has
		// been read from preferences.
		sendData(GsonUtils.getByte(CommandProtocol.OpenPickPerson));
        sendData(GsonUtils.getByte(CommandProtocol.StartPick, new SendRandomStatus(online)));
	}

	/**
	 * Highlights one tab and dims the other. For example, online = 1 gives tvOnline the select
	 * drawable and the 89d07d colour, while tvAll loses its background (resource 0) and gets the
	 * 33ffffff colour.
	 */
	private void setModel(int online) {
		if (online==1) {
			tvOnline.setBackgroundResource(R.drawable.drawable_mode_select);
			tvOnline.setTextColor(getResources().getColor(R.color.color_89d07d));
			tvAll.setBackgroundResource(0);
			tvAll.setTextColor(getResources().getColor(R.color.color_33ffffff));
		} else {
			tvAll.setBackgroundResource(R.drawable.drawable_mode_select);
			tvAll.setTextColor(getResources().getColor(R.color.color_89d07d));
			tvOnline.setBackgroundResource(0);
			tvOnline.setTextColor(getResources().getColor(R.color.color_33ffffff));
		}
	}

	// 点名结果
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(EventChooseName event) {
		// An empty name means no one could be picked, so the tips change to no_online_stu and the
		// name field shows the none string. Otherwise the tips become random_done and the name is
		// shown.
		if (TextUtil.isEmpty(event.getName())) {
			tvTips.setText(R.string.no_online_stu);
			tvName.setText(R.string.none);
		}else {
			tvTips.setText(R.string.random_done);
			tvName.setText(event.getName());
		}
		tvName.setVisibility(View.VISIBLE);
		// The running cards area is hidden so only the result remains visible.
		layoutRandom.setVisibility(View.INVISIBLE);
		// Cleared before stopping so that a later onResume does not restart the animation over a
		// shown result.
		picking = false;
		// Emptying the list here re-enables the tap that starts the next round.
		stopAnim();
	}

	@Override
	public void onBackPressed() {
		// The close command is sent before super.onBackPressed starts leaving the screen.
		sendData(GsonUtils.getByte(CommandProtocol.ClosePickPerson));
		super.onBackPressed();
		stopAnim();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs only while a result is still pending. Because picking starts true, the first
		// round's animation begins here on the first display.
		if (picking) startAnim();
	}

	@Override
	public void finish() {
		super.finish();
		// Passing 0 for both animations turns off the exit transition when the screen closes.
		overridePendingTransition(0, 0);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// picking is left unchanged, so onResume rebuilds the sets from their start state instead
		// of continuing them.
		stopAnim();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Blur.release();
	}

	/**
	 * Cancels any running set and then ends each one, leaving the views at their animated end
	 * values. It then empties the list, which is the signal the tap handler checks. When the list
	 * is already empty, nothing happens.
	 */
	private void stopAnim() {
		if (!animatorSetList.isEmpty()) {
			for (AnimatorSet animatorSet : animatorSetList) {
				if (animatorSet.isRunning())
					animatorSet.cancel();
				animatorSet.end();
			}
			animatorSetList.clear();
		}
	}

	/**
	 * Puts each card at its start state and gives it a set of four endlessly repeating animators.
	 * These move it across the area, grow it from half size to full and back, and fade it in and
	 * out. The six sets start 200 ms apart, and the list is then refilled with them.
	 */
	private void startAnim() {

		tvTips.setText(R.string.randoming);

		// start is minus one card width (89 design units, as in resetViewSize), so each card
		// begins just left of the area. end is the area width (498 units). At a 1:1 scale, each
		// card would travel from -89 to 498.
		float start = ViewUtil.y(mInstance, 89) * -1;
		float end = ViewUtil.y(mInstance, 498);

		// These initial values match the first keyframes, so cards waiting out their start delay
		// stay invisible instead of showing at rest.
		viewRandom1.setTranslationX(start);
		viewRandom1.setAlpha(0.0f);
		viewRandom1.setScaleX(0.5f);
		viewRandom1.setScaleY(0.5f);
		viewRandom2.setTranslationX(start);
		viewRandom2.setAlpha(0.0f);
		viewRandom2.setScaleX(0.5f);
		viewRandom2.setScaleY(0.5f);
		viewRandom3.setTranslationX(start);
		viewRandom3.setAlpha(0.0f);
		viewRandom3.setScaleX(0.5f);
		viewRandom3.setScaleY(0.5f);
		viewRandom4.setTranslationX(start);
		viewRandom4.setAlpha(0.0f);
		viewRandom4.setScaleX(0.5f);
		viewRandom4.setScaleY(0.5f);
		viewRandom5.setTranslationX(start);
		viewRandom5.setAlpha(0.0f);
		viewRandom5.setScaleX(0.5f);
		viewRandom5.setScaleY(0.5f);
		viewRandom6.setTranslationX(start);
		viewRandom6.setAlpha(0.0f);
		viewRandom6.setScaleX(0.5f);
		viewRandom6.setScaleY(0.5f);

		ObjectAnimator animatorTransX1 = ObjectAnimator.ofFloat(viewRandom1, "translationX", start, end);
		// Every animator repeats forever, so the sets never finish on their own; only stopAnim ends
		// them.
		animatorTransX1.setRepeatCount(ValueAnimator.INFINITE);
		ObjectAnimator animatorscaleX1 = ObjectAnimator.ofFloat(viewRandom1, "scaleX", 0.5f, 1.0f, 0.5f);
		animatorscaleX1.setRepeatCount(ValueAnimator.INFINITE);
		ObjectAnimator animatorscaleY1 = ObjectAnimator.ofFloat(viewRandom1, "scaleY", 0.5f, 1.0f, 0.5f);
		animatorscaleY1.setRepeatCount(ValueAnimator.INFINITE);
		ObjectAnimator animatorAlpha1 = ObjectAnimator.ofFloat(viewRandom1, "alpha", 0.0f, 1.0f, 0.0f);
		animatorAlpha1.setRepeatCount(ValueAnimator.INFINITE);

		ObjectAnimator animatorTransX2 = ObjectAnimator.ofFloat(viewRandom2, "translationX", start, end);
		animatorTransX2.setRepeatCount(ValueAnimator.INFINITE);
		ObjectAnimator animatorscaleX2 = ObjectAnimator.ofFloat(viewRandom2, "scaleX", 0.5f, 1.0f, 0.5f);
		animatorscaleX2.setRepeatCount(ValueAnimator.INFINITE);
		ObjectAnimator animatorscaleY2 = ObjectAnimator.ofFloat(viewRandom2, "scaleY", 0.5f, 1.0f, 0.5f);
		animatorscaleY2.setRepeatCount(ValueAnimator.INFINITE);
		ObjectAnimator animatorAlpha2 = ObjectAnimator.ofFloat(viewRandom2, "alpha", 0.0f, 1.0f, 0.0f);
		animatorAlpha2.setRepeatCount(ValueAnimator.INFINITE);

		ObjectAnimator animatorTransX3 = ObjectAnimator.ofFloat(viewRandom3, "translationX", start, end);
		animatorTransX3.setRepeatCount(ValueAnimator.INFINITE);
		ObjectAnimator animatorscaleX3 = ObjectAnimator.ofFloat(viewRandom3, "scaleX", 0.5f, 1.0f, 0.5f);
		animatorscaleX3.setRepeatCount(ValueAnimator.INFINITE);
		ObjectAnimator animatorscaleY3 = ObjectAnimator.ofFloat(viewRandom3, "scaleY", 0.5f, 1.0f, 0.5f);
		animatorscaleY3.setRepeatCount(ValueAnimator.INFINITE);
		ObjectAnimator animatorAlpha3 = ObjectAnimator.ofFloat(viewRandom3, "alpha", 0.0f, 1.0f, 0.0f);
		animatorAlpha3.setRepeatCount(ValueAnimator.INFINITE);

		ObjectAnimator animatorTransX4 = ObjectAnimator.ofFloat(viewRandom4, "translationX", start, end);
		animatorTransX4.setRepeatCount(ValueAnimator.INFINITE);
		ObjectAnimator animatorscaleX4 = ObjectAnimator.ofFloat(viewRandom4, "scaleX", 0.5f, 1.0f, 0.5f);
		animatorscaleX4.setRepeatCount(ValueAnimator.INFINITE);
		ObjectAnimator animatorscaleY4 = ObjectAnimator.ofFloat(viewRandom4, "scaleY", 0.5f, 1.0f, 0.5f);
		animatorscaleY4.setRepeatCount(ValueAnimator.INFINITE);
		ObjectAnimator animatorAlpha4 = ObjectAnimator.ofFloat(viewRandom4, "alpha", 0.0f, 1.0f, 0.0f);
		animatorAlpha4.setRepeatCount(ValueAnimator.INFINITE);

		ObjectAnimator animatorTransX5 = ObjectAnimator.ofFloat(viewRandom5, "translationX", start, end);
		animatorTransX5.setRepeatCount(ValueAnimator.INFINITE);
		ObjectAnimator animatorscaleX5 = ObjectAnimator.ofFloat(viewRandom5, "scaleX", 0.5f, 1.0f, 0.5f);
		animatorscaleX5.setRepeatCount(ValueAnimator.INFINITE);
		ObjectAnimator animatorscaleY5 = ObjectAnimator.ofFloat(viewRandom5, "scaleY", 0.5f, 1.0f, 0.5f);
		animatorscaleY5.setRepeatCount(ValueAnimator.INFINITE);
		ObjectAnimator animatorAlpha5 = ObjectAnimator.ofFloat(viewRandom5, "alpha", 0.0f, 1.0f, 0.0f);
		animatorAlpha5.setRepeatCount(ValueAnimator.INFINITE);

		ObjectAnimator animatorTransX6 = ObjectAnimator.ofFloat(viewRandom6, "translationX", start, end);
		animatorTransX6.setRepeatCount(ValueAnimator.INFINITE);
		ObjectAnimator animatorscaleX6 = ObjectAnimator.ofFloat(viewRandom6, "scaleX", 0.5f, 1.0f, 0.5f);
		animatorscaleX6.setRepeatCount(ValueAnimator.INFINITE);
		ObjectAnimator animatorscaleY6 = ObjectAnimator.ofFloat(viewRandom6, "scaleY", 0.5f, 1.0f, 0.5f);
		animatorscaleY6.setRepeatCount(ValueAnimator.INFINITE);
		ObjectAnimator animatorAlpha6 = ObjectAnimator.ofFloat(viewRandom6, "alpha", 0.0f, 1.0f, 0.0f);
		animatorAlpha6.setRepeatCount(ValueAnimator.INFINITE);

		AnimatorSet animatorSet1 = new AnimatorSet();
		animatorSet1.playTogether(animatorTransX1, animatorscaleX1, animatorscaleY1, animatorAlpha1);
		// Setting the duration on the set applies it to every child, so one pass of translation,
		// scale and fade takes 1200 ms.
		animatorSet1.setDuration(1200);
		animatorSet1.start();

		AnimatorSet animatorSet2 = new AnimatorSet();
		animatorSet2.playTogether(animatorTransX2, animatorscaleX2, animatorscaleY2, animatorAlpha2);
		animatorSet2.setDuration(1200);
		// The delays step by 200 ms, up to 1000 ms for the sixth card, which starts just before
		// the first card ends its first 1200 ms pass. Each delay applies only once, so the 200 ms
		// spacing persists across repeats.
		animatorSet2.setStartDelay(200);
		animatorSet2.start();

		AnimatorSet animatorSet3 = new AnimatorSet();
		animatorSet3.playTogether(animatorTransX3, animatorscaleX3, animatorscaleY3, animatorAlpha3);
		animatorSet3.setDuration(1200);
		animatorSet3.setStartDelay(400);
		animatorSet3.start();

		AnimatorSet animatorSet4 = new AnimatorSet();
		animatorSet4.playTogether(animatorTransX4, animatorscaleX4, animatorscaleY4, animatorAlpha4);
		animatorSet4.setDuration(1200);
		animatorSet4.setStartDelay(600);
		animatorSet4.start();

		AnimatorSet animatorSet5 = new AnimatorSet();
		animatorSet5.playTogether(animatorTransX5, animatorscaleX5, animatorscaleY5, animatorAlpha5);
		animatorSet5.setDuration(1200);
		animatorSet5.setStartDelay(800);
		animatorSet5.start();

		AnimatorSet animatorSet6 = new AnimatorSet();
		animatorSet6.playTogether(animatorTransX6, animatorscaleX6, animatorscaleY6, animatorAlpha6);
		animatorSet6.setDuration(1200);
		animatorSet6.setStartDelay(1000);
		animatorSet6.start();

		// Clearing first ensures the list holds exactly this round's six sets.
		animatorSetList.clear();
		animatorSetList.add(animatorSet1);
		animatorSetList.add(animatorSet2);
		animatorSetList.add(animatorSet3);
		animatorSetList.add(animatorSet4);
		animatorSetList.add(animatorSet5);
		animatorSetList.add(animatorSet6);
	}


	/**
	 * Converts the fixed design sizes to the screen through ViewUtil.y. The 498 x 498 areas and
	 * the 89 x 116 cards must stay in step with the start and end values used in startAnim.
	 */
	@Override
	protected void resetViewSize() {
		RelativeLayout.LayoutParams rlp;

		rlp = (RelativeLayout.LayoutParams) layoutAnim.getLayoutParams();
		rlp.width = ViewUtil.y(mInstance, 498);
		rlp.height = ViewUtil.y(mInstance, 498);
		layoutAnim.setLayoutParams(rlp);

		rlp = (RelativeLayout.LayoutParams) layoutRandom.getLayoutParams();
		rlp.width = ViewUtil.y(mInstance, 498);
		rlp.height = ViewUtil.y(mInstance, 498);
		layoutRandom.setLayoutParams(rlp);

		rlp = (RelativeLayout.LayoutParams) viewRandom1.getLayoutParams();
		rlp.width = ViewUtil.y(mInstance, 89);
		rlp.height = ViewUtil.y(mInstance, 116);
		viewRandom1.setLayoutParams(rlp);

		rlp = (RelativeLayout.LayoutParams) viewRandom2.getLayoutParams();
		rlp.width = ViewUtil.y(mInstance, 89);
		rlp.height = ViewUtil.y(mInstance, 116);
		viewRandom2.setLayoutParams(rlp);

		rlp = (RelativeLayout.LayoutParams) viewRandom3.getLayoutParams();
		rlp.width = ViewUtil.y(mInstance, 89);
		rlp.height = ViewUtil.y(mInstance, 116);
		viewRandom3.setLayoutParams(rlp);

		rlp = (RelativeLayout.LayoutParams) viewRandom4.getLayoutParams();
		rlp.width = ViewUtil.y(mInstance, 89);
		rlp.height = ViewUtil.y(mInstance, 116);
		viewRandom4.setLayoutParams(rlp);

		rlp = (RelativeLayout.LayoutParams) viewRandom5.getLayoutParams();
		rlp.width = ViewUtil.y(mInstance, 89);
		rlp.height = ViewUtil.y(mInstance, 116);
		viewRandom5.setLayoutParams(rlp);

		rlp = (RelativeLayout.LayoutParams) viewRandom6.getLayoutParams();
		rlp.width = ViewUtil.y(mInstance, 89);
		rlp.height = ViewUtil.y(mInstance, 116);
		viewRandom6.setLayoutParams(rlp);

		rlp = (RelativeLayout.LayoutParams) btnClose.getLayoutParams();
		rlp.width = ViewUtil.y(mInstance, 266);
		rlp.height = ViewUtil.y(mInstance, 138);
		rlp.bottomMargin = ViewUtil.y(mInstance, 52);
		btnClose.setLayoutParams(rlp);
		// Sizes on the close button are scaled the same way as its 266 x 138 bounds.
		btnClose.setTextSize(ViewUtil.font(mInstance, 42));

		tvName.setTextSize(ViewUtil.font(mInstance, 72));
		rlp = (RelativeLayout.LayoutParams) tvTips.getLayoutParams();
		rlp.topMargin = ViewUtil.y(mInstance, 188);
		tvTips.setLayoutParams(rlp);
		tvTips.setTextSize(ViewUtil.font(mInstance, 42));

		// The mode selector is 367 units wide, and the two 180-unit tabs sit inside it.
		ViewUtil.size_y(mInstance, 367, 80, layoutModel);
		ViewUtil.margins_y(mInstance, 0, 16, 0, 0, layoutModel);

		ViewUtil.size_y(mInstance, 180, 74, tvAll);
		ViewUtil.font(mInstance, 24, tvAll);
		ViewUtil.margins_y(mInstance, 1, 0, 0, 0, tvAll);

		ViewUtil.size_y(mInstance, 180, 74, tvOnline);
		ViewUtil.font(mInstance, 24, tvOnline);
		ViewUtil.margins_y(mInstance, 0, 0, 1, 0, tvOnline);
	}

}
