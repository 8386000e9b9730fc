/*
 * Shows another user's profile by hosting a FragmentMy built for the uid from the "uid" intent
 * extra, and forwards activity results to that fragment. onCreate reuses a fragment already
 * attached to the container, as after the activity is recreated, and adds a new one only when none
 * is found and a uid was supplied.
 */
package com.lanrovik.friend;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.lanrovik.R;
import com.lanrovik.book.BookActivity;
import com.lanrovik.common.BaseActivity;
import com.lanrovik.mine.FragmentMy;

public class FriendUserActivity extends BaseActivity {
    private FragmentMy profileFragment;

    public String friendUid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerActivity(this);
        setContentView(R.layout.activity_friend_user2);
        friendUid = getIntent().getStringExtra("uid");
        profileFragment = (FragmentMy) getSupportFragmentManager().findFragmentById(R.id.friend_activity_fragment);
        // With no uid, no fragment is added and only the layout is shown.
        if (friendUid != null) {
            Log.v("FriendUserActivity", friendUid);
            // Skipping the add when the fragment manager already restored one avoids stacking two
            // copies in the same container.
            if (profileFragment == null)
                addUserFragment(friendUid);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        profileFragment.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Creates the fragment only if none is held, then adds it to the container; commit schedules
     * the change, so the fragment is attached on a later pass of the main thread, not before this
     * method returns.
     */
    public void addUserFragment(String uid) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (profileFragment == null) {
            profileFragment = FragmentMy.newInstance(uid);
            Log.v("addFrament", "newCommu");
        }
        fragmentTransaction.add(R.id.friend_activity_fragment, profileFragment);
        fragmentTransaction.commit();
    }
    /**
     * Opens BookActivity for a clicked row: it picks the reading or the book cursor by isReading,
     * moves to the clicked position and reads ISBN, bookId and uid from columns 3, 4 and 5.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, final View view,
                                int position, long id) {
            if (isReading)
                mCursor = mReadingCursor;
            else
                mCursor = mBookCursor;
            mCursor.moveToPosition(position);
            Log.d("ItemClicked",mCursor.getString(0)+mCursor.getString(1)+mCursor.getString(2)+mCursor.getString(3)+mCursor.getString(4));
            String ISBN=mCursor.getString(3);
            String bookId=mCursor.getString(4);
            String uid=mCursor.getString(5);
            Intent intent = new Intent();
            intent.setClass(FriendUserActivity.this,BookActivity.class);
            // A click on the add image opens the book in STATE_READING; any other view opens it in
            // STATE_MINE.
            if(view.getId()==R.id.activty_addpage_img_add)
                intent.putExtra("STATE","STATE_READING");
            else
                intent.putExtra("STATE", "STATE_MINE");
            intent.putExtra("from","friend");
            intent.putExtra("uid",uid);
            intent.putExtra("ISBN",ISBN);
            intent.putExtra("bookId",bookId);
            startActivity(intent);
        }
    }
}
