/*
 * Shows a user's books in a grid, loaded through BookApi in pages of 30, with a tappable text that
 * reports how many are loaded and fetches more. dataHandler appends each page it receives to
 * books, records the total from arg1 and refreshes the adapter and that text. An empty-state
 * message shows an image only when the library being viewed belongs to the current user. While
 * pageIndex is 1, the count is passed to the host activity, which must implement
 * LibraryCountListener. Tapping a book opens BookActivity with the book's owner, ISBN and book id.
 */
package com.lanrovik.homepage.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrovik.R;
import com.lanrovik.amain.MyApplication;
import com.lanrovik.api.BookApi;
import com.lanrovik.book.Book;
import com.lanrovik.book.activity.BookActivity;
import com.lanrovik.book.adapter.BookGridAdapter;
import com.lanrovik.util.MyGridView;

import java.util.ArrayList;

public class LibraryFragment extends Fragment {
    public interface LibraryCountListener {
        void onBookCountChanged(int count);
    }

    /**
     * The msg.what values that dataHandler handles.
     */
    public static final int MSG_BOOKS_LOADED = 1;
    public static final int MSG_EMPTY_STATE = 2;

    private ArrayList<Book> books = new ArrayList<>();
    private BookGridAdapter adapter;
    private MyGridView gridView;
    private TextView loadingMoreText;
    private ImageView img_emptyState;
    private LibraryCountListener countListener;

    private int pageIndex = 1;
    private int pageSize = 30;
    private int bookCount = 0;
    private int loadedCount = 0;
    /**
     * Starts as the current user's uid and is replaced by the "uid" argument in onViewCreated.
     */
    private String uid = MyApplication.instance.getCurrentUser().uid;

    public LibraryFragment() {
    }

    private Handler dataHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_BOOKS_LOADED:
                    // msg.obj is cast unchecked to a list of Book, and arg1 carries the total
                    // number of books.
                    books.addAll((ArrayList<Book>) msg.obj);
                    bookCount = msg.arg1;
                    updateLoadingText();
                    break;
                case MSG_EMPTY_STATE:
                    // The empty image shows only on the current user's own library, not when
                    // viewing someone else's.
                    if (uid.equals(MyApplication.instance.getCurrentUser().uid)) {
                        img_emptyState.setVisibility(View.VISIBLE);
                    }
                    break;
            }
            // Only replies that arrive while pageIndex is still 1 report the count. A load-more
            // click sets pageIndex to at least 2, so later pages do not report again.
            if (pageIndex == 1) {
                countListener.onBookCountChanged(bookCount);
            }
            return false;
        }
    });

    public static final LibraryFragment newInstance(String uid) {
        LibraryFragment libraryFragment = new LibraryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        libraryFragment.setArguments(bundle);
        return libraryFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement LibraryCountListener fails here at attach time.
            countListener = (LibraryCountListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + "must implement OnArticleSelectedListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.library_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        gridView = (MyGridView) view.findViewById(R.id.gridview_book);
        loadingMoreText = (TextView) view.findViewById(R.id.tv_loading_more);
        img_emptyState = (ImageView) view.findViewById(R.id.library_fragment_img);
        adapter = new BookGridAdapter(getActivity());
        gridView.setAdapter(adapter);
        uid = getArguments().getString("uid");
        // books lives on the fragment and outlives its view, so data is fetched only when nothing
        // is loaded yet. Otherwise the existing list is just shown again.
        if (books.isEmpty()) {
            BookApi.getSocialBooks(uid, pageIndex, pageSize, dataHandler);
        } else {
            updateLoadingText();
        }
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The position indexes books, the same list given to the adapter.
                String isbn = books.get(position).getId();
                String bookId = books.get(position).getBookId();
                String ownerId = books.get(position).getOwnerId();
                Intent intent = new Intent(getActivity(), BookActivity.class);
                intent.putExtra("uid", ownerId);
                intent.putExtra("ISBN", isbn);
                intent.putExtra("bookId", bookId);
                startActivity(intent);
            }
        });
        loadingMoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadingMoreText.setText("加载中...");
                // The page is derived from what has already loaded: with 60 books, 60/30+1 gives
                // page 3.
                pageIndex = books.size() / pageSize + 1;
                BookApi.getSocialBooks(uid, pageIndex, pageSize, dataHandler);
            }
        });
    }

    private void updateLoadingText(){
        adapter.setBooks(books);
        // Example: bookCount 75 with 30 loaded shows "已加载30本,加载更多". Once all 75 are loaded, the
        // text is hidden.
        if (adapter.getCount() < bookCount) {
            loadingMoreText.setVisibility(View.VISIBLE);
            loadingMoreText.setText("已加载" + adapter.getCount() + "本,加载更多");
        } else {
            loadingMoreText.setVisibility(View.GONE);
        }
    }
}
