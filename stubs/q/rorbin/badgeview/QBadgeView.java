// Stand-in for BadgeView (q.rorbin.badgeview.QBadgeView, not served by a registry).
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

/**
 * A red count badge drawn over a target view. The badge view sits in the target's overlay (or its
 * parent's overlay when the target is not a ViewGroup), so the layout is left as it is. 0 hides
 * the badge, a negative number shows a plain dot, more than 99 shows "99+".
 */
public class QBadgeView extends View {

    /**
     * Draws a count badge in the overlay of the target (or of its parent, when the target is not a
     * ViewGroup), placing it again over the target's bounds on each of the target's layout changes
     * and repainting it when the number, gravity or offset changes.
     */
    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private View mTarget;
    private int mBadgeNumber;
    private int mGravity = Gravity.END | Gravity.TOP;
    private float mOffsetX;
    private float mOffsetY;

    public QBadgeView(Context context) {
        super(context);
        mBackgroundPaint.setColor(0xFFE84E40);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(dp(11));
        mOffsetX = dp(1);
        mOffsetY = dp(1);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public QBadgeView bindTarget(final View targetView) {
        if (mTarget != null) {
            host(mTarget).getOverlay().remove(this);
        }
        mTarget = targetView;
        // This stub adds the badge to an overlay and leaves the view tree unchanged, unlike the
        // library, which takes the target out of its parent and wraps it in a container that also
        // holds the badge.
        host(targetView).getOverlay().add(this);
        targetView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (v == mTarget) {
                    place();
                }
            }
        });
        place();
        return this;
    }

    private static ViewGroup host(View target) {
        return target instanceof ViewGroup ? (ViewGroup) target : (ViewGroup) target.getParent();
    }

    /** Lays this view over the target's bounds within the host. */
    private void place() {
        if (mTarget instanceof ViewGroup) {
            layout(0, 0, mTarget.getWidth(), mTarget.getHeight());
        } else {
            layout(mTarget.getLeft(), mTarget.getTop(), mTarget.getRight(), mTarget.getBottom());
        }
        invalidate();
    }

    public QBadgeView setBadgeNumber(int badgeNumber) {
        mBadgeNumber = badgeNumber;
        invalidate();
        return this;
    }

    /** Gravity.START/END/CENTER combined with TOP/BOTTOM/CENTER. */
    public QBadgeView setBadgeGravity(int gravity) {
        mGravity = gravity;
        invalidate();
        return this;
    }

    /** Distance from the edge the gravity names, in dp when isDpValue, else in pixels. */
    public QBadgeView setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        mOffsetX = isDpValue ? dp(offsetX) : offsetX;
        mOffsetY = isDpValue ? dp(offsetY) : offsetY;
        invalidate();
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBadgeNumber == 0) {
            return;
        }
        String text = mBadgeNumber < 0 ? null : mBadgeNumber > 99 ? "99+" : String.valueOf(mBadgeNumber);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        float height = text == null ? dp(8) : fm.descent - fm.ascent + dp(4);
        float width = text == null ? height : Math.max(height, mTextPaint.measureText(text) + dp(8));
        int gravity = Gravity.getAbsoluteGravity(mGravity, getLayoutDirection());
        float left;
        switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.LEFT:
                left = mOffsetX;
                break;
            case Gravity.CENTER_HORIZONTAL:
                left = (getWidth() - width) / 2f + mOffsetX;
                break;
            default:
                left = getWidth() - width - mOffsetX;
                break;
        }
        float top;
        switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.BOTTOM:
                top = getHeight() - height - mOffsetY;
                break;
            case Gravity.CENTER_VERTICAL:
                top = (getHeight() - height) / 2f + mOffsetY;
                break;
            default:
                top = mOffsetY;
                break;
        }
        mRect.set(left, top, left + width, top + height);
        canvas.drawRoundRect(mRect, height / 2f, height / 2f, mBackgroundPaint);
        if (text != null) {
            canvas.drawText(text, mRect.centerX(), mRect.centerY() - (fm.ascent + fm.descent) / 2f, mTextPaint);
        }
    }
}
