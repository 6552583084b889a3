/*
 * Shows one CommentFragment and closes the comment input when the user touches outside its send
 * bar. onCreate reuses the fragment the manager already holds under the class's simple name, or
 * creates one. dispatchTouchEvent then reads that fragment's send layout and editor before each
 * touch reaches the views.
 */
package com.alnofen.comment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.alnofen.android.R;
import com.alnofen.utility.AlnofenFragmentActivity;

public class CommentActivity extends AlnofenFragmentActivity {

    private CommentFragment mCommentFragment;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touches are still passed on when no fragment is held yet.
        if (mCommentFragment != null) {
            RelativeLayout sendLayout = mCommentFragment.getSendLayout();
            EditText comment = mCommentFragment.getCommentEditor();
            // Only ACTION_DOWN is checked, so each gesture is tested once and not on every move.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                Rect outRect = new Rect();
                // getGlobalVisibleRect gives screen coordinates, which is why the test below uses
                // getRawX and getRawY rather than view-relative positions.
                sendLayout.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    // A touch outside the send bar drops focus, forgets the reply target and hides
                    // the keyboard, so the next comment starts as a plain one.
                    mCommentFragment.cleanCommentFocus();
                    mCommentFragment.clearReplyUser();
                    InputMethodManager imm = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(comment.getWindowToken(), 0);
                }
            }
        }
        // The event is always passed on, so the touched views still get it after the input is
        // closed.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fragment);

        FragmentManager fm = getSupportFragmentManager();
        mCommentFragment = (CommentFragment)fm.findFragmentByTag(CommentFragment.class.getSimpleName());

        if (mCommentFragment == null) {
            mCommentFragment = new CommentFragment();
        }

        FragmentTransaction ft = fm.beginTransaction();
        // After recreation the manager already holds the fragment, so adding it again would stack
        // a second copy in the container.
        if(fm.findFragmentByTag(CommentFragment.class.getSimpleName()) == null)
            ft.add(R.id.fragment_container, mCommentFragment, CommentFragment.class.getSimpleName());
        ft.commit();
    }
}
