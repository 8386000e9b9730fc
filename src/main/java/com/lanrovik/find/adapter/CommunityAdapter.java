/*
 * Binds a list of community posts to rows of a pinned-section list and wires taps and long presses
 * on row parts to detail, profile and book screens and to topic API calls. getView builds or
 * reuses a CommunityViewHolder for each row and fills the shared parts: name, avatar, text, like
 * count, up to two comment previews and time. It then hands type-specific parts to bindContentItem
 * or bindBookItem. The fields viewHolder, community, likeCount and zanState are scratch state that
 * both getView and the listeners overwrite, so each listener reloads its post from communities by
 * its stored position before acting. Liking is blocked by canZan until the click handler receives
 * message 5, and a confirmed delete removes the row when the long-press handler receives message
 * 6.
 */
package com.lanrovik.find.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.g.b.j;
import com.bumptech.glide.l;
import c.a.a.a.d_2;
import com.lanrovik.R;
import com.lanrovik.amain.MainTabActivity;
import com.lanrovik.amain.MyApplication;
import com.lanrovik.api.TopicApi;
import com.lanrovik.book.Book;
import com.lanrovik.book.activity.BookActivity;
import com.lanrovik.book.activity.BookProgressActivity;
import com.lanrovik.find.CommunityFragment;
import com.lanrovik.find.activity.CommuItemEntenInActivity;
import com.lanrovik.find.bean.Comments;
import com.lanrovik.find.bean.Community;
import com.lanrovik.find.bean.Replies;
import com.lanrovik.friend.activity.FriendUserActivity;
import com.lanrovik.friend.adapter.PopupListAdapter;
import com.lanrovik.util.AlertDialogUtils;
import com.lanrovik.util.AppLogger;
import com.lanrovik.util.DateFormatter;
import com.lanrovik.util.DateUtil;
import com.lanrovik.util.DeviceUtil;
import com.lanrovik.util.DistanceFormatter;
import com.lanrovik.util.ImageDetailLauncher;
import com.lanrovik.util.MyGridView;
import com.lanrovik.view.listview.PinnedSectionListView;

import java.util.ArrayList;
import java.util.Date;

/**
 * Row types come from each post's getType: 0 is a text or image post, 2 is a book post, and any
 * other value is treated as the pinned type 1.
 */
@SuppressLint("ResourceAsColor")
public class CommunityAdapter extends BaseAdapter
		implements PinnedSectionListView.PinnedSectionAdapter {
	/**
	 * Used to inflate rows, load resources, show toasts and start screens; the click and
	 * long-click paths cast it to Activity, so it must be one when rows are tapped.
	 */
	private Context context;
	private CommunityFragment callback;
	private LayoutInflater inflater;
	private ArrayList<Community> communities = new ArrayList<Community>();
	/**
	 * Scratch holder shared by getView and the click listener, so it only holds the last row bound
	 * or clicked.
	 */
	private CommunityViewHolder viewHolder;
	/**
	 * Scratch post shared by getView and both listeners; each of them overwrites it before use.
	 */
	private Community community;
	/**
	 * Copies of the current post's like count and state; zanState 1 means liked, matching the
	 * liked icon chosen in getView and the like handler.
	 */
	private int likeCount = 0;
	private int zanState = 0;
	/**
	 * Cleared after each praise request is sent and set back to true only when the click handler
	 * gets message 5, so a second like tap in between only shows a wait toast.
	 */
	private boolean canZan = true;
	/**
	 * "HOME" makes detail screens start with request code 206; any other value uses 209, and null
	 * would throw when pageType.equals runs on a tap.
	 */
	private String pageType = "HOME";
	private ListView listView;

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	public ArrayList<Community> getCommunities() {
		return communities;
	}

	/**
	 * Keeps the caller's list object itself rather than a copy, so later add and remove calls here
	 * also change the caller's list.
	 */
	public void setCommunities(ArrayList<Community> communities) {
		this.communities = communities;
		this.notifyDataSetChanged();
	}

	/**
	 * The index must be between 0 and size-1, or ArrayList.set throws IndexOutOfBoundsException.
	 */
	public void replaceCommunity(Community community, int index) {
		this.communities.set(index, community);
		this.notifyDataSetChanged();
	}

	/**
	 * Later items shift down one index; notifyDataSetChanged makes the list call getView again, so
	 * listeners are rebuilt with the new positions.
	 */
	public void removeCommunity(int index) {
		this.communities.remove(index);
		this.notifyDataSetChanged();
	}

	/**
	 * Appends after the current items; passing null makes ArrayList.addAll throw a
	 * NullPointerException.
	 */
	public void addCommunities(ArrayList<Community> communities) {
		this.communities.addAll(communities);
		this.notifyDataSetChanged();
	}

	public void setPageType(String pageType) {
		this.pageType = pageType;
	}

	public String getPageType() {
		return pageType;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setCallback(CommunityFragment callback) {
		this.callback = callback;
	}

	public CommunityAdapter(Context context) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return communities.size();
	}

	public Object getItem(int position) {
		return communities.get(position);
	}

	/**
	 * The id is just the position, so an item's id changes when items before it are removed.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reuses convertView when the list supplies one and otherwise inflates the layout for the row
	 * type and caches its views in a new holder. It then rebinds every visible part and every
	 * listener from the post at this position.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		AppLogger.verbose("CommunityAdapter", communities.size() + "");
		viewHolder = null;
		if (convertView == null) {
			viewHolder = new CommunityViewHolder();

			// Types 0 and 1 both inflate commu_item, but only type 0 looks up the image and
			// book-link views, so a type-1 holder leaves them null; type 2 inflates
			// commu_item_book.
			int itemType = this.getItemViewType(position);
			if (itemType == 0) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.commu_item, parent, false);

				viewHolder.bookLinkText = (TextView) convertView
						.findViewById(R.id.commu_item_tv_content_link);
				viewHolder.bookProgressText = (TextView) convertView
						.findViewById(R.id.commu_item_tv_content_link2);
				viewHolder.contentImage = (ImageView) convertView
						.findViewById(R.id.commu_item_img_content);
				viewHolder.linkLayout = (LinearLayout) convertView
						.findViewById(R.id.commu_item_liner_link);
			} else if (itemType == 2) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.commu_item_book, parent, false);

				viewHolder.bookGrid = (MyGridView) convertView
						.findViewById(R.id.commu_item_book_gv_book);
				viewHolder.bookLayout = (LinearLayout) convertView
						.findViewById(R.id.commu_item_book_liner_book);
				viewHolder.bookImage = (ImageView) convertView
						.findViewById(R.id.commu_ietm_book_img_one);
				viewHolder.bookRela = (RelativeLayout) convertView
						.findViewById(R.id.commu_item_book_rela);
				viewHolder.bookTitle = (TextView) convertView
						.findViewById(R.id.commu_item_book_tv_title);
				viewHolder.bookRating = (RatingBar) convertView
						.findViewById(R.id.commi_item_book_rating);
				viewHolder.bookRatingText = (TextView) convertView
						.findViewById(R.id.commu_item_book_tv_rating);
			} else {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.commu_item, parent, false);
			}
			// These lookups run for every layout, so commu_item_book must also contain these ids;
			// a missing id leaves a null view and makes the setters below throw.
			viewHolder.nicknameText = (TextView) convertView
					.findViewById(R.id.commu_item_tv_nickname);
			viewHolder.sexImage = (ImageView) convertView
					.findViewById(R.id.img_sex);
			viewHolder.linkText = (TextView) convertView
					.findViewById(R.id.commu_item_tv_link);
			viewHolder.timeText = (TextView) convertView
					.findViewById(R.id.commu_item_tv_time);
			viewHolder.contentText = (TextView) convertView
					.findViewById(R.id.commu_item_tv_content);
			viewHolder.zanText = (TextView) convertView
					.findViewById(R.id.commu_item_tv_zan);
			viewHolder.talkText = (TextView) convertView
					.findViewById(R.id.commu_item_tv_talk);
			viewHolder.allTalkText = (TextView) convertView
					.findViewById(R.id.commu_item_tv_alltalk);
			viewHolder.talk1Text = (TextView) convertView
					.findViewById(R.id.commu_item_tv_talk1);
			viewHolder.talk2Text = (TextView) convertView
					.findViewById(R.id.commu_item_tv_talk2);
			viewHolder.portraitImage = (ImageView) convertView
					.findViewById(R.id.commu_item_img_portrait);
			viewHolder.portrait1Image = (ImageView) convertView
					.findViewById(R.id.commu_item_img_portrait1);
			viewHolder.zanImage = (ImageView) convertView
					.findViewById(R.id.commu_item_img_zan);
			viewHolder.talkImage = (ImageView) convertView
					.findViewById(R.id.commu_item_img_talk);
			viewHolder.contentLayout = (LinearLayout) convertView
					.findViewById(R.id.commu_item_liner_content);
			viewHolder.talkLayout = (LinearLayout) convertView
					.findViewById(R.id.commu_item_liner_talk);
			viewHolder.zanLayout = (LinearLayout) convertView
					.findViewById(R.id.commu_item_linerzan);
			viewHolder.talk1Layout = (LinearLayout) convertView
					.findViewById(R.id.commu_item_linertalk1);
			viewHolder.contentRela = (RelativeLayout) convertView
					.findViewById(R.id.com_item_rela);
			viewHolder.positionImage = (ImageView) convertView
					.findViewById(R.id.commu_item_img_position);
			// Storing the holder on the root view lets recycled rows skip the lookups, and lets
			// click handlers find it again by walking up from the tapped view.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (CommunityViewHolder) convertView.getTag();
		}

		// Type-1 posts get neither helper; they only get the shared parts below.
		community = (Community) communities.get(position);
		if (community.getType() == 0) {
			bindContentItem(viewHolder, community, position);
		} else if (community.getType() == 2) {
			bindBookItem(viewHolder, community, position);
		}
		// Records which post this reused row now shows; the like handler compares it with its own
		// position and ignores a tap when they differ.
		viewHolder.position = position;
		// The distance is worked out again on every bind and stored back into the post; this row
		// does not display it.
		community.setDistance(DistanceFormatter.formatDistance(
				community.getLatitude(), community.getLongitude()));
		viewHolder.linkText.setText(community.getLink());

		likeCount = community.getLikeCount();
		zanState = community.getZanState();
		viewHolder.nicknameText.setText(community.getNickname());

		// The sex icon is hidden only for exactly "MALE"; null, empty or any other value shows it.
		if (!TextUtils.isEmpty(community.getSex())
				&& community.getSex().equals("MALE")) {
			viewHolder.sexImage.setVisibility(View.GONE);
		} else {
			viewHolder.sexImage.setVisibility(View.VISIBLE);
		}

		l.c(context).a(community.getPortraitUrl())
				.d(R.drawable.ic_photo)
				.a(new com.bumptech.glide.load.g[]{new d_2(context)})
				.d(R.drawable.ic_photo)
				.a(viewHolder.portraitImage);

		if (!TextUtils.isEmpty(community.getContentText())) {
			viewHolder.contentText.setVisibility(View.VISIBLE);
			viewHolder.contentText.setText(community.getContentText());
		} else {
			viewHolder.contentText.setVisibility(View.GONE);
		}

		viewHolder.zanText.setText(likeCount + "");
		viewHolder.talkText.setText(community.getTalkCount() + "");
		AppLogger.verbose("CommuApapter", community.getTalkCount() + "");
		// Preview rows follow the count: 0 hides the comment area, 1 shows talk1 only, 2 shows
		// both previews, and 3 or more also shows the all-comments label with the count, e.g. 5
		// gives a label containing 5.
		if (community.getTalkCount() > 2) {
			viewHolder.talk1Text.setVisibility(View.VISIBLE);
			viewHolder.talk2Text.setVisibility(View.VISIBLE);
			viewHolder.allTalkText.setVisibility(View.VISIBLE);
			viewHolder.allTalkText.setText("查看全部" + community.getTalkCount()
					+ "条评论");
			viewHolder.talkLayout.setVisibility(View.VISIBLE);
		} else {
			viewHolder.allTalkText.setVisibility(View.GONE);
			if (community.getTalkCount() == 0) {
				viewHolder.talk1Text.setVisibility(View.GONE);
				viewHolder.talk2Text.setVisibility(View.GONE);
				viewHolder.talkLayout.setVisibility(View.GONE);
			} else if (community.getTalkCount() == 1) {
				viewHolder.talk2Text.setVisibility(View.GONE);
				viewHolder.talk1Text.setVisibility(View.VISIBLE);
				viewHolder.talkLayout.setVisibility(View.VISIBLE);
			} else if (community.getTalkCount() == 2) {
				viewHolder.talk1Text.setVisibility(View.VISIBLE);
				viewHolder.talk2Text.setVisibility(View.VISIBLE);
				viewHolder.talkLayout.setVisibility(View.VISIBLE);
			}
		}
		// Comment 0 fills talk1Text and comment 1 fills talk2Text; getReplies must not be null for
		// any comment reached.
		if (community.getComments() != null
				&& community.getComments().size() > 0) {
			for (int i = 0; i < community.getComments().size(); i++) {
				Comments comments = community.getComments().get(i);
				TextView talk = new TextView(context);
				if (i == 0) {
					talk = viewHolder.talk1Text;
				} else if (i == 1) {
					talk = viewHolder.talk2Text;
				}

				AppLogger.verbose("repliename",
						comments.getReplies().size() + "");

				// Without replies the preview reads "nickname: content"; otherwise the first reply
				// is shown in its place.
				if (comments.getReplies().size() == 0) {
					talk.setText(comments.getNickname() + ": "
							+ comments.getContent());
				} else {
					Replies replies = comments.getReplies().get(0);
					// A non-empty target name gives the "name 回复 target: content" form, an empty
					// one gives "name: content"; a null target name throws here.
					if (!replies.getToName().equals("")) {
						talk.setText(replies.getName() + " 回复 "
								+ replies.getToName() + ": "
								+ replies.getContent());
					} else {
						talk.setText(replies.getName() + ": "
								+ replies.getContent());
					}
				}
				if (i > 2) {
					break;
				}
			}
		}
		// Both branches set the icon and the count colour, so a reused row never keeps the
		// previous post's liked look.
		if (zanState == 1) {
			viewHolder.zanImage.setImageResource(R.drawable.ic_zambia_2);
			viewHolder.zanText.setTextColor(context.getResources().getColor(
					R.color.zan));
		} else {
			viewHolder.zanImage.setImageResource(R.drawable.ic_zambia_1);
			viewHolder.zanText.setTextColor(context.getResources().getColor(
					R.color.text_time));
		}

		// The time text is cleared when createTime is empty.
		if (!TextUtils.isEmpty(community.getCreateTime())) {
			// The stored time string is turned into milliseconds by DateUtil and then formatted
			// for display.
			viewHolder.timeText
					.setText(DateFormatter.format(new Date(DateUtil
							.parseToMillis(community.getCreateTime()))));
		} else {
			viewHolder.timeText.setText("");
		}

		// New listeners are made on every bind and carry this position, so a reused row never acts
		// on the post it showed before.
		viewHolder.contentLayout
				.setOnClickListener(new CommunityClickListener(position));
		viewHolder.talkLayout
				.setOnClickListener(new CommunityClickListener(position));
		viewHolder.zanLayout
				.setOnClickListener(new CommunityClickListener(position));
		viewHolder.talk1Layout
				.setOnClickListener(new CommunityClickListener(position));
		viewHolder.nicknameText
				.setOnClickListener(new CommunityClickListener(position));
		// Tapping the second portrait opens the profile only when the adapter's context is neither
		// MainTabActivity nor FriendUserActivity.
		if (!(context instanceof MainTabActivity)
				&& !(context instanceof FriendUserActivity)) {
			viewHolder.portrait1Image
					.setOnClickListener(new CommunityClickListener(position));
		}

		viewHolder.contentRela
				.setOnClickListener(new CommunityClickListener(position));
		// A long press on the content areas opens the delete or report menu for this post.
		viewHolder.contentLayout
				.setOnLongClickListener(new CommunityLongClickListener(position));
		viewHolder.contentRela
				.setOnLongClickListener(new CommunityLongClickListener(position));
		viewHolder.positionImage
				.setOnClickListener(new CommunityClickListener(position));
		viewHolder.linkText
				.setOnClickListener(new CommunityClickListener(position));
		return convertView;
	}

	/**
	 * Called only for type-0 rows, whose holders have the content image and book-link views this
	 * method uses.
	 */
	private void bindContentItem(final CommunityViewHolder holder,
			Community community, int position) {
		String imageUrl = community.getImageUrl();
		if (TextUtils.isEmpty(imageUrl)) {
			holder.contentImage.setVisibility(View.GONE);
		} else {
			holder.contentImage.setVisibility(View.VISIBLE);
			l.c(context).a(imageUrl)
					.j()
					.a(holder.contentImage);
		}

		// With a book name, e.g. name X and page count 120, the link reads "《X》|  " followed by
		// "120页"; with none, the link row is hidden.
		if (TextUtils.isEmpty(community.getBookName())) {
			holder.linkLayout.setVisibility(View.GONE);
		} else {
			holder.linkLayout.setVisibility(View.VISIBLE);
			holder.bookLinkText.setText("《" + community.getBookName() + "》" + "|  ");
			holder.bookProgressText.setText(community.getPageCount() + "页");
		}

		holder.contentImage
				.setOnClickListener(new CommunityClickListener(position));
		holder.bookLinkText
				.setOnClickListener(new CommunityClickListener(position));
		holder.bookProgressText
				.setOnClickListener(new CommunityClickListener(position));
	}

	/**
	 * One book shows a single card with cover, title and score; any other count, zero included,
	 * shows the horizontal grid. getBooks must not be null.
	 */
	private void bindBookItem(CommunityViewHolder holder, Community community,
			int position) {
		if (community.getBooks().size() == 1) {
			Book book = community.getBooks().get(0);
			holder.bookLayout.setVisibility(View.GONE);
			holder.bookRela.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(book.getCoverUrl())) {
				l.c(context).a(book.getCoverUrl())
						.d(R.drawable.book)
						.a(holder.bookImage);
			}
			if (!TextUtils.isEmpty(book.getTitle())) {
				holder.bookTitle.setText(book.getTitle());
			}

			// The score string is parsed as a float and halved for the rating bar, e.g. "8.6"
			// gives 4.3 stars while the text shows "8.6"; a non-numeric string throws
			// NumberFormatException.
			if (!TextUtils.isEmpty(book.getIsbn())) {
				holder.bookRating
						.setRating((float) (Float.valueOf(book.getIsbn()) / 2.0));
				holder.bookRatingText.setText(book.getIsbn());
			} else {
				holder.bookRating.setRating(0);
				holder.bookRatingText.setText("暂无评分");
			}

			// This listener is built with the book, so its position stays 0; onClick still reads
			// item 0 first but the card branch uses only the book.
			holder.bookRela.setOnClickListener(new CommunityClickListener(book));

		} else {
			holder.bookLayout.setVisibility(View.VISIBLE);
			holder.bookRela.setVisibility(View.GONE);
			bindBookGrid(community.getBooks(), holder.bookGrid);
			holder.bookLayout
					.setOnClickListener(new CommunityClickListener(position));
		}
	}

	/**
	 * Sizes the grid at 75 dp per book, e.g. 3 books at density 2.0 gives 3 × 75 × 2.0 = 450 px
	 * wide, with one column per book.
	 */
	private void bindBookGrid(final ArrayList<Book> books, MyGridView bookGrid) {
		int gridWeight = (int) (books.size() * (75 * DeviceUtil
				.getDensity(context)));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				gridWeight, LinearLayout.LayoutParams.FILL_PARENT);
		bookGrid.setLayoutParams(params);
		bookGrid.setNumColumns(books.size());

		BookGridAdapter gridAdapter = new BookGridAdapter(context, books);
		bookGrid.setAdapter(gridAdapter);
		// A tapped grid cell opens BookActivity for that cell's book, using its owner id and book
		// id.
		bookGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context, BookActivity.class);
				intent.putExtra("uid", books.get(position).getOwnerId());
				intent.putExtra("bookId", books.get(position).getBookId());
				context.startActivity(intent);
			}
		});

	}

	@Override
	public int getViewTypeCount() {
		// Must cover the largest value getItemViewType returns, which is 2, so the list keeps one
		// recycle pool per type.
		return 3;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		return viewType == 1;
	}

	@Override
	public int getItemViewType(int position) {
		// Row types map to layouts: 0 and 1 are commu_item, 2 is commu_item_book, and every other
		// type becomes 1, the only pinned type; getViewTypeCount's 3 must stay above the largest value
		// returned here.
		return communities.get(position).getType() == 0 ? 0
				: communities.get(position).getType() == 2 ? 2
						: 1;
	}

	/**
	 * Views looked up once per inflated row and reused on later binds; views that only one layout
	 * has stay null in holders made for the other layout.
	 */
	public class CommunityViewHolder {
		private ImageView portraitImage;
		private ImageView portrait1Image;
		private ImageView positionImage;
		private ImageView placeholderImage;
		private ImageView talkImage;
		private ImageView zanImage;
		private ImageView contentImage;
		private ImageView sexImage;
		private ImageView bookImage;
		private RatingBar bookRating;
		private TextView nicknameText;
		private TextView timeText;
		private TextView contentText;
		private TextView zanText;
		private TextView talkText;
		private TextView talk1Text;
		private TextView talk2Text;
		private TextView allTalkText;
		private TextView linkText;
		private TextView bookLinkText;
		private TextView bookRatingText;
		private TextView bookProgressText;
		private TextView bookTitle;
		private LinearLayout contentLayout;
		private LinearLayout talkLayout;
		private LinearLayout zanLayout;
		private LinearLayout talk1Layout;
		private LinearLayout linkLayout;
		private LinearLayout bookLayout;
		private RelativeLayout contentRela;
		private RelativeLayout bookRela;
		private MyGridView bookGrid;
		private int position;
		private FrameLayout frameLayout;
	}

	/**
	 * Made fresh for each bound view and holds either the row position or, for the single-book
	 * card, the book itself.
	 */
	class CommunityClickListener implements View.OnClickListener {
		private int position;
		private Book book;

		public CommunityClickListener(int position) {
			super();
			this.position = position;
		}

		public CommunityClickListener(Book book) {
			this.book = book;
		}

		@Override
		public void onClick(View v) {
			// Reloads the post from the list by position; the position must still be valid, or get
			// throws.
			community = (Community) communities.get(position);
			switch (v.getId()) {
			// 内容
			case R.id.commu_item_img_content:
				// the view holder is tagged on the item's root view
				View view = (View) v.getParent().getParent().getParent()
						.getParent();
				// Four getParent calls follow the nesting of commu_item_img_content inside
				// commu_item; changing that layout's depth breaks this tag lookup.
				viewHolder = (CommunityViewHolder) view.getTag();
				ImageDetailLauncher.showImageUrl(context,
						community.getImageUrl(),
						viewHolder.contentImage);
				break;
			// 外层内容
			case R.id.commu_item_liner_content:
			// The whole post goes in as a parcel under "Data", with id and position as strings;
			// the HOME and other paths differ only in request code, 206 or 209.
			case R.id.com_item_rela:
				Intent contnetIntent = new Intent(context,
						CommuItemEntenInActivity.class);
				contnetIntent.putExtra("id",
						community.getCommunityId() + "");
				contnetIntent.putExtra("position", position + "");
				contnetIntent.putExtra("from", "content");
				Bundle conBundle = new Bundle();
				conBundle.putParcelable("Data", community);
				contnetIntent.putExtras(conBundle);
				contnetIntent.putExtra("type", community.getType());

				if (context instanceof MainTabActivity
						|| context instanceof FriendUserActivity) {
					contnetIntent.putExtra("MaTab", "MaTab");
				}

				if (pageType.equals("HOME")) {
					((Activity) context).startActivityForResult(contnetIntent,
							206);
				} else {
					((Activity) context).startActivityForResult(contnetIntent,
							209);
				}

				break;
			// 外层评论
			case R.id.commu_item_linertalk1:
			case R.id.commu_item_liner_talk:
				View talkView;
				// The two comment areas sit at different depths, so each climbs a different number
				// of parents to reach the tagged root.
				if (v.getId() == R.id.commu_item_linertalk1) {
					talkView = (View) v.getParent().getParent();
				} else {
					talkView = (View) v.getParent();
				}

				viewHolder = (CommunityViewHolder) talkView.getTag();

				Intent talkIntent = new Intent(context,
						CommuItemEntenInActivity.class);
				talkIntent.putExtra("id", community.getCommunityId() + "");
				talkIntent.putExtra("position", position + "");
				talkIntent.putExtra("from", "talk");
				// Only this path adds the poster's uid and marks "from" as "talk".
				talkIntent.putExtra("uid", community.getUserId() + "");
				Bundle talkBundle = new Bundle();
				talkBundle.putParcelable("Data", community);
				talkIntent.putExtras(talkBundle);
				talkIntent.putExtra("type", community.getType());

				if (context instanceof MainTabActivity
						|| context instanceof FriendUserActivity) {
					talkIntent.putExtra("MaTab", "MaTab");
				}

				if (pageType.equals("HOME")) {
					((Activity) context).startActivityForResult(talkIntent,
							206);
				} else {
					((Activity) context).startActivityForResult(talkIntent,
							209);
				}

				break;
			// 赞
			case R.id.commu_item_linerzan:
				// The tap acts only if the row still shows this listener's post, so a tap on a
				// reused row bound to another post does nothing.
				View viewzan = (View) v.getParent().getParent();
				viewHolder = (CommunityViewHolder) viewzan.getTag();
				if (viewHolder.position == position) {
					likeCount = community.getLikeCount();
					zanState = community.getZanState();
					// The screen and the post are updated before the request is sent, e.g. a liked
					// post with count 5 becomes unliked with 4; canZan then blocks further taps
					// until message 5 arrives.
					if (canZan) {
						if (zanState == 1) {
							viewHolder.zanImage
									.setImageResource(R.drawable.ic_zambia_1);
							viewHolder.zanText.setTextColor(context
									.getResources().getColor(
											R.color.text_time));

							Toast.makeText(context, "取消赞", Toast.LENGTH_SHORT)
									.show();
							viewHolder.zanText.setText((--likeCount) + "");
							zanState = 0;
							community.setLikeCount(likeCount);
							community.setZanState(0);
						} else {
							viewHolder.zanImage
									.setImageResource(R.drawable.ic_zambia_2);
							viewHolder.zanText.setTextColor(context
									.getResources().getColor(R.color.zan));
							Toast.makeText(context, "已赞", Toast.LENGTH_SHORT)
									.show();
							viewHolder.zanText.setText((++likeCount) + "");
							zanState = 1;
							community.setLikeCount(likeCount);
							community.setZanState(1);
						}
						AppLogger.verbose("zanzan", position + "");
						// Sends the new state (true when now liked) together with this listener's
						// own handler, which re-enables liking on message 5.
						TopicApi.praiseTopic(community.getCommunityId(), zanState == 1, handler, position);
						canZan = false;
					} else {
						Toast.makeText(context, "休息一会再试吧", Toast.LENGTH_SHORT)
								.show();
					}
				}
				break;
			// 个人信息（图片和名字）
			case R.id.commu_item_tv_nickname:
			case R.id.commu_item_img_portrait1:
				// Opens the poster's profile, passing its uid and the key "form" set to "link".
				Intent imgIntent = new Intent(context,
						FriendUserActivity.class);
				imgIntent.putExtra("uid", community.getUserId() + "");
				imgIntent.putExtra("form", "link");
				((Activity) context).startActivity(imgIntent);
				break;
			// 其他
			case R.id.commu_item_tv_content_link:
				Intent bookIntent = new Intent(context, BookActivity.class);
				bookIntent.putExtra("bookId", community.getBookId() + "");
				bookIntent.putExtra("uid", community.getOwnerId() + "");
				context.startActivity(bookIntent);
				break;
			case R.id.commu_item_tv_content_link2:
				Intent intManager = new Intent(context,
						BookProgressActivity.class);
				// The poster's id, made a string, is compared with the current user's uid; a match
				// opens the progress screen as "self", otherwise as "theme".
				if ((community.getUserId() + "").equals(MyApplication.instance
						.getCurrentUser().uid)) {
					intManager.putExtra("form", "self");
				} else {
					intManager.putExtra("form", "theme");
				}

				intManager.putExtra("title", community.getBookName());
				intManager.putExtra("uid", community.getUserId() + "");
				intManager.putExtra("book_id", community.getBookId() + "");
				context.startActivity(intManager);
				break;
			case R.id.commu_item_book_rela:
				// Listeners built with a position have no book, so this check makes the card
				// branch do nothing for them.
				if (book != null) {
					Intent bookIn = new Intent(context, BookActivity.class);
					bookIn.putExtra("bookId", book.getBookId() + "");
					bookIn.putExtra("uid", book.getOwnerId() + "");
					context.startActivity(bookIn);
				}
				break;
			// Tapping a multi-book row opens the same detail screen as tapping a content row.
			case R.id.commu_item_book_liner_book:
				Intent ButIntent = new Intent(context,
						CommuItemEntenInActivity.class);
				ButIntent.putExtra("id", community.getCommunityId() + "");
				ButIntent.putExtra("position", position + "");
				ButIntent.putExtra("from", "content");
				Bundle bookIntentBundle = new Bundle();
				bookIntentBundle.putParcelable("Data", community);
				ButIntent.putExtras(bookIntentBundle);
				ButIntent.putExtra("type", community.getType());

				if (context instanceof MainTabActivity
						|| context instanceof FriendUserActivity) {
					ButIntent.putExtra("MaTab", "MaTab");
				}

				if (pageType.equals("HOME")) {
					((Activity) context).startActivityForResult(ButIntent,
							206);
				} else {
					((Activity) context).startActivityForResult(ButIntent,
							209);
				}
				break;
			}

		}

		/**
		 * Created with no Looper argument, so it runs on the thread that builds the listener, the
		 * one that ran getView. Message 12 shows the string in obj, 7 and 8 show the report
		 * result, and 5 re-enables liking.
		 */
		private Handler handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case 12:
					Toast.makeText(context, (String) msg.obj,
							Toast.LENGTH_SHORT).show();
					break;
				case 7:
					Toast.makeText(context, "举报成功，我们会尽快对此做出处理",
							Toast.LENGTH_SHORT).show();
					break;
				case 8:
					Toast.makeText(context, "举报失败,请稍后再试",
							Toast.LENGTH_SHORT).show();
					break;
				case 5:
					canZan = true;
					break;
				}
				return false;
			}
		});
	}

	/**
	 * Opens a one-item menu: delete for the current user's own posts, report for anyone else's.
	 */
	class CommunityLongClickListener implements View.OnLongClickListener {
		private int position;

		public CommunityLongClickListener(int position) {
			super();
			this.position = position;
		}

		@Override
		public boolean onLongClick(View v) {
			community = (Community) communities.get(position);
			// Kept in a final local so the delete confirmation acts on this post even if a later
			// bind has overwritten the shared community field.
			final Community topic = community;
			PopupListAdapter adapter = new PopupListAdapter(context);
			final ArrayList<String> items = new ArrayList<String>();
			// The poster's id, made a string, is compared with the current user's uid to decide
			// which single item the menu holds.
			String currentUserId = MyApplication.instance.getCurrentUser().uid;
			if (currentUserId.equals(community.getUserId() + "")) {
				items.add("删除");
			} else {
				items.add("举报");
			}
			adapter.addItemList(items);
			new AlertDialog.Builder(context).setAdapter(adapter,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The choice is matched by label text, so these case strings must
							// match the labels added above exactly.
							String item = items.get(which);
							switch (item) {
							case "删除":
								AlertDialogUtils.showConfirmDialog(context, "是否删除主题", "删除", "取消", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Passes the row position and this listener's handler so
										// the row can be removed when the delete result comes
										// back.
										TopicApi.deleteTopic(topic.getCommunityId(), position,
												handler);
									}
								});
								break;
							case "举报":
								TopicApi.showReportDialog(context, community.getCommunityId(), "TOPIC", "",
										handler);
								break;
							}
						}
					}).show();
			// Returning true consumes the long press.
			return true;
		}

		/**
		 * Handles the same toast codes as the click handler, plus 6, which deletes the row whose
		 * index is in arg1.
		 */
		private Handler handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message message) {
				switch (message.what) {
				case 12:
					Toast.makeText(context, (String) message.obj,
							Toast.LENGTH_SHORT).show();
					break;
				case 7:
					Toast.makeText(context, "举报成功，我们会尽快对此做出处理",
							Toast.LENGTH_SHORT).show();
					break;
				case 8:
					Toast.makeText(context, "举报失败,请稍后再试",
							Toast.LENGTH_SHORT).show();
					break;
				case 6:
					// Removes by int index, so arg1 must be a current position or ArrayList.remove
					// throws; notifyDataSetChanged then rebinds the rows with shifted positions.
					communities.remove(message.arg1);
					notifyDataSetChanged();
					break;
				}
				return false;
			}
		});
	}

}
