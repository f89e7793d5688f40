/*
 * Measures the soft keyboard height for an Activity and passes it to a listener. A transparent
 * popup holding an EditText, zero wide and full height, is shown over the decor view. Each global
 * layout of that popup recomputes the height, from IME insets on Android R and later or from the
 * visible display frame before that. The navigation bar inset is then subtracted and the result
 * floored at zero.
 */
package apitester.org;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class KeyboardHeightProvider extends PopupWindow
        implements ViewTreeObserver.OnGlobalLayoutListener {

    private final Activity mActivity;
    private final View rootView;
    private HeightListener listener;

    public interface HeightListener {
        void onHeightChanged(int height);
    }

    public KeyboardHeightProvider(Activity activity) {
        super(activity);
        this.mActivity = activity;

        // Cria uma view vazia como raiz do popup (apenas para calcular espaço)
        rootView = new EditText(activity);
        setContentView(rootView);

        // Each layout pass of the popup content, such as a resize when the keyboard opens or
        // closes, calls onGlobalLayout.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);

        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setWidth(0);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setInputMethodMode(INPUT_METHOD_NEEDED);
    }

    public KeyboardHeightProvider init() {
        if (!isShowing()) {
            View view = mActivity.getWindow().getDecorView();
            // Posting defers showing until the decor view runs its queue, so the popup gets a
            // window token to attach to.
            view.post(() -> showAtLocation(view, Gravity.NO_GRAVITY, 0, 0));
        }
        return this;
    }

    public KeyboardHeightProvider setHeightListener(HeightListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onGlobalLayout() {
        WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(mActivity.getWindow().getDecorView());

        int navBarHeight = insets == null ? 0 : insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;

        int keyboardHeight;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            keyboardHeight = insets == null ? 0 : insets.getInsets(WindowInsetsCompat.Type.ime()).bottom;
        } else {
            Rect r = new Rect();
            rootView.getWindowVisibleDisplayFrame(r);
            Point size = new Point();
            mActivity.getWindowManager().getDefaultDisplay().getRealSize(size);
            // Example: real display height 2400 and visible frame bottom 1500 give 900 before the
            // navigation bar is subtracted.
            keyboardHeight = size.y - r.bottom;
        }

        // remove barra inferior do sistema; a hidden keyboard is 0, not less
        keyboardHeight = Math.max(0, keyboardHeight - navBarHeight);

        // Read once, so the null check and the call use the same reference.
        HeightListener listener = this.listener;
        if (listener != null) {
            listener.onHeightChanged(keyboardHeight);
        }
    }
}
