/*
 * Full-screen overlay that consumes every touch and forwards its absolute position to a
 * LaserHandler. Each position is first mapped back by subtracting the offsets and dividing by the
 * scale set through setScale, setOffX and setOffY. setOpearteSize resizes the view to the largest
 * rectangle with the board's aspect ratio that fits the screen. A close control hides the whole
 * view, but that control starts hidden.
 */
package com.cylalix.eschoolbag.mobclass.view.spotlight;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

public class LaserView extends RelativeLayout {
    private static final String TAG = "LaserView";

    private Context mContext;
    private LaserHandler laserHandler;
    private View rootView, viewClose;
    private TextView tvMoveTips;
    /**
     * Written only on touch down; moves and ups send absolute coordinates, not deltas from this
     * point.
     */
    private float moveStartX, moveStartY;
    /**
     * Divisor in onMove. A scale of 0 makes those divisions produce infinite or NaN values.
     */
    private float totalScale = 1;
    private float offX = 0, offY = 0, scaleX = 1f, scaleY = 1f;

    public LaserView(Context context) {
        this(context, null);
    }

    public LaserView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LaserView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        // Inflated with a null parent, so the layout's own root params are dropped; explicit
        // MATCH_PARENT params are set below instead.
        rootView = LayoutInflater.from(mContext).inflate(R.layout.view_laser, null);
        addView(rootView);

        laserHandler = new LaserHandler();

        viewClose = rootView.findViewById(R.id.view_close);
        tvMoveTips = rootView.findViewById(R.id.tv_move_tips);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // setOpearteSize later casts getLayoutParams() to RelativeLayout.LayoutParams, so the
        // params in place at that moment must be of that type.
        setLayoutParams(layoutParams);
        rootView.setLayoutParams(layoutParams);

        ViewUtil.size(mContext, 60, 60, viewClose);
        ViewUtil.padding_y(mContext, 20, 20, 20, 20, viewClose);
        ViewUtil.font(mContext, 32, tvMoveTips);

        viewClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the entire LaserView, not just the button.
                setVisibility(GONE);
            }
        });

        // Nothing in this class makes the close control visible again.
        viewClose.setVisibility(GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Stops ancestors from intercepting, so drags keep reaching this view instead of being
        // taken for scrolling.
        getParent().requestDisallowInterceptTouchEvent(true);

        // status sent to the handler: 0 = down, 1 = up, 2 = move
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                Log.d(TAG, "onTouchEvent: ACTION_DOWN");
                moveStartX = event.getX();
                moveStartY = event.getY();
                onTouchDown();
                // Down sends status 0 at the touch point, so the receiver gets a start record
                // before any moves.
                onMove(moveStartX, moveStartY, 0);
                break;
            case MotionEvent.ACTION_MOVE:
                Log.d(TAG, "onTouchEvent: ACTION_MOVE");
                onMove(event.getX(), event.getY(), 2);
                break;
            case MotionEvent.ACTION_UP:
                Log.d(TAG, "onTouchEvent: ACTION_UP");
                // Up sends the final position with status 1 before notifying the handler.
                // ACTION_CANCEL is not handled here, so a cancelled gesture sends no status 1.
                onMove(event.getX(), event.getY(), 1);
                onTouchUp();
                break;

        }
        // Consuming every event is required to keep receiving MOVE and UP after DOWN.
        return true;
    }

    public void onTouchDown() {
        Log.d(TAG, "onTouchDown");
        if (laserHandler != null) {
            laserHandler.onTouchDown();
        }
    }

    public void onTouchUp() {
        Log.d(TAG, "onTouchUp");
        if (laserHandler != null) {
            laserHandler.onTouchUp();
        }
    }

    public void onMove(float x, float y, int status) {
        Log.d(TAG, "onMove: x=" + x + " y=" + y + " status = " + status);
        if (laserHandler != null) {
            // Example: x = 300 with offX = 100 and totalScale = 2 sends (300 - 100) / 2 = 150.
            laserHandler.onMove((x - offX) / totalScale, (y - offY) / totalScale, status);
        }
    }

    /**
     * 设置当前板书分辨率
     */
    public void setOpearteSize(int operate_w, int operate_h) {
        scaleX = operate_w / (float) ViewUtil.screen_w(mContext);
        scaleY = operate_h / (float) ViewUtil.screen_h(mContext);
        int width = ViewUtil.screen_w(getContext());
        int height = ViewUtil.screen_h(getContext());
        LayoutParams layoutParams = (LayoutParams) getLayoutParams();

        // Compares aspect ratios to pick the limiting side. Example: screen 1920x1080 (1.78) and
        // board 1600x1200 (1.33) take the else branch, giving width 1080*1600/1200 = 1440 and
        // height 1080. Integer division truncates, and passing 0 for both sizes throws
        // ArithmeticException in the else branch.
        if ((operate_w / (float) operate_h) > (width / (float) height)) {
            layoutParams.width = width;
            layoutParams.height = width * operate_h / operate_w;
        } else {
            layoutParams.width = height * operate_w / operate_h;
            layoutParams.height = height;
        }
        setLayoutParams(layoutParams);
    }

    public void setScale(float scale) {
        Log.d(TAG, "setScale: " + scale);
        this.totalScale = scale;
    }

    public void setOffX(float offX) {
        Log.d(TAG, "setOffX: " + offX);
        this.offX = offX;
    }

    public void setOffY(float offY) {
        Log.d(TAG, "setOffY: " + offY);
        this.offY = offY;
    }
}
