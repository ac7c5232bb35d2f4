/*
 * Shows the user's bookcase as a three-column grid backed by the books list, and that same list
 * object is shared with BookcaseAdapter. The list is filled from BookcaseManager's cache, or from
 * the network when the cache returns null. initView wires the views, the adapter and a
 * pull-to-refresh header and registers with EventBus, and initData then does the first fill. A
 * long press enters edit mode, in which taps toggle a book's checked flag and the bottom bar
 * selects all, finishes or deletes the checked books through BookcaseManager. The grid is reloaded
 * from the cache on refresh events, on pull-down, when the fragment is shown again and from the
 * sort menu item.
 */
package com.ixnetra.xiakeereader.view.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;

import com.ixnetra.xiakeereader.R;
import com.ixnetra.xiakeereader.adapter.BookcaseAdapter;
import com.ixnetra.xiakeereader.config.manager.BookcaseManager;
import com.ixnetra.xiakeereader.listener.OnItemClickListener;
import com.ixnetra.xiakeereader.listener.OnItemLongClickListener;
import com.ixnetra.xiakeereader.model.BookcaseBean;
import com.ixnetra.xiakeereader.model.support.RefreshCollectionListEvent;
import com.ixnetra.xiakeereader.network.ApiClient;
import com.ixnetra.xiakeereader.network.ProgressObserver;
import com.ixnetra.xiakeereader.view.activity.BookDetailsActivity;
import com.ixnetra.xiakeereader.view.activity.CacheActivity;
import com.ixnetra.xiakeereader.view.activity.SeachActivity;
import com.ixnetra.xiakeereader.view.base.BaseFragment;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.orhanobut.logger.Logger;

public class BookcaseFragment extends BaseFragment implements View.OnClickListener, OnItemLongClickListener, OnItemClickListener {


    /**
     * Bundle keys that newInstance writes and onCreate reads back into firstParam and secondParam.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    @BindView(R.id.choose_all_tv)
    TextView chooseAllTv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.choose_finish_tv)
    TextView chooseFinishTv;
    @BindView(R.id.delete_book_tv)
    TextView deleteBookTv;
    @BindView(R.id.check_tv)
    TextView checkTv;
    @BindView(R.id.editor_bottom)
    PercentRelativeLayout editorBottom;
    @BindView(R.id.menu_iv)
    ImageView menu_iv;
    @BindView(R.id.seach_view)
    View seach_view;

    @BindView(R.id.ptrview)
    PtrFrameLayout ptrFrame;


    /**
     * Built on the first menu tap and reused afterwards; it is null until then, and the menu item
     * cases in onClick check for that.
     */
    private PopupWindow menuPopup;
    /**
     * setEditMode calls this without a null check, so setEditModeListener must be called before
     * edit mode is entered or left.
     */
    private EditModeListener editModeListener;
    /**
     * Loaded in initView; setEditMode starts them, so edit mode can only change after initView.
     */
    private Animation editInAnim, editOutAnim;

    /**
     * The adapter gets this same list object in initView; the methods below clear and refill it in
     * place and then pass it to setBooks again.
     */
    private List<BookcaseBean.BookVosBean> books = new ArrayList<>();
    private BookcaseAdapter bookcaseAdapter;
    @BindView(R.id.bookcase_recycleview)
    RecyclerView bookcaseRecycleview;
    private String firstParam;
    private String secondParam;
    /**
     * Read by onItemClick to decide between toggling a check and opening the book's details.
     */
    private boolean editMode = false;

    public BookcaseFragment() {
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment BookcaseFragment.
     */
    public static BookcaseFragment newInstance(String param1, String param2) {
        BookcaseFragment fragment = new BookcaseFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * The argument only picks which views to show and hide. The adapter and the listener receive
     * the editMode field instead, so every caller assigns the field first (for example,
     * onItemLongClick sets it to true and then passes it).
     */
    private void setEditMode(boolean editMode) {
        if (editMode) {
            // Entering edit mode plays the slide-in animation on the bottom bar, hides search and
            // menu, and shows the selection controls.
            editorBottom.startAnimation(editInAnim);
            hideViews(seach_view, menu_iv);
            showViews(chooseAllTv, titleTv, chooseFinishTv, editorBottom);
        } else {
            showViews(seach_view, menu_iv);
            hideViews(chooseAllTv, titleTv, chooseFinishTv, editorBottom);
            // Leaving reverses the view changes and then starts the slide-out animation on the
            // bottom bar.
            editorBottom.startAnimation(editOutAnim);
        }
        bookcaseAdapter.setEditMode(this.editMode);
        editModeListener.onEditModeChanged(this.editMode);
    }

    private void fetchBooks() {
        // The request runs on the io scheduler and the result is delivered on the main thread, so
        // onSuccess can touch the list and the adapter directly.
        netManager.getApiService()
                .fetchBookcase()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressObserver<BookcaseBean>(getBaseActivity()) {
                    @Override
                    protected void onSuccess(BookcaseBean bookcaseBean) {
                        Logger.d(bookcaseBean.toString());
                        boolean success = bookcaseBean.isSuccess();
                        // When isSuccess is false, nothing changes: the current list and the cache
                        // stay as they are.
                        if (success) {
                            // Clearing before addAll keeps a repeated fetch from doubling the
                            // list.
                            books.clear();
                            List<BookcaseBean.BookVosBean> book_vos = bookcaseBean.getBook_vos();

                            books.addAll(book_vos);
                            bookcaseAdapter.setBooks(books);
                            // Each fetched book is also handed to BookcaseManager, so later cache
                            // reads in reloadBooks and initData can find it.
                            for (int i = 0; i < book_vos.size(); i++) {
                                BookcaseManager.getInstance().addBook(book_vos.get(i));
                            }
                        }

                    }
                });
    }

    /**
     * A null cache result leaves the grid unchanged, while an empty non-null list empties it.
     */
    private void reloadBooks() {
        List<BookcaseBean.BookVosBean> cachedBooks = BookcaseManager.getInstance().getBooks();
        if (cachedBooks != null) {
            books.clear();
            books.addAll(cachedBooks);
            bookcaseAdapter.setBooks(books);
        }
    }


    private void showMenuPopup(View anchor) {
        // The first call inflates the menu and routes its two items to this fragment's onClick;
        // later calls reuse the same window.
        if (menuPopup == null){
            View contentview = View.inflate(getActivity(), R.layout.main_menu_view, null);
            contentview.findViewById(R.id.menu_dowm_tv).setOnClickListener(this);
            contentview.findViewById(R.id.menu_sort_tv).setOnClickListener(this);
            menuPopup = new PopupWindow(contentview, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            menuPopup.setOutsideTouchable(true);
            // A background drawable is set because older PopupWindow versions dismiss on an
            // outside touch only when one is present.
            menuPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            menuPopup.setOutsideTouchable(true);
        }
        // showAsDropDown takes its offsets in pixels from the anchor's bottom-left corner: here
        // 180 px to the left and 20 px down.
        menuPopup.showAsDropDown(anchor, -180, 20);
    }

    /**
     * Called on the main thread for every RefreshCollectionListEvent once initView has registered
     * this fragment with EventBus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void RefreshCollectionList(RefreshCollectionListEvent event) {
        Logger.d("刷新 》》 RefreshCollectionList");
        reloadBooks();
    }

    @Override
    public void onItemLongClick(View v, Object data, int position) {
        // The position indexes books directly, so the adapter's positions must match the list
        // order.
        books.get(position).setChecked(true);
        editMode = true;
        setEditMode(editMode);
    }

    public void setEditModeListener(EditModeListener editModeListener) {
        this.editModeListener = editModeListener;
    }

    public interface EditModeListener {
        /**
         * Called at the end of every setEditMode with the value of the editMode field.
         */
        void onEditModeChanged(boolean isEditMode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        // This layout must contain every id listed in BookcaseFragment_ViewBinding, or the binding
        // throws.
        return R.layout.fragment_bookcase;
    }

    @Override
    protected void initView() {
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        editInAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.pop_up_in);
        editOutAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.pop_down_out);

        chooseFinishTv.setOnClickListener(this);
        chooseAllTv.setOnClickListener(this);
        deleteBookTv.setOnClickListener(this);
        checkTv.setOnClickListener(this);
        seach_view.setOnClickListener(this);
        menu_iv.setOnClickListener(this);

        bookcaseAdapter = new BookcaseAdapter(getActivity(), books);
        // Three columns: with 7 books, for example, the grid has rows of 3, 3 and 1.
        bookcaseRecycleview.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        bookcaseAdapter.setClickListener(this);
        bookcaseAdapter.setLongClickListener(this);
        bookcaseRecycleview.setAdapter(bookcaseAdapter);


        // header
        final MaterialHeader header = new MaterialHeader(getActivity());
        // The header cycles through these three colors while it refreshes.
        int[] colors = new int[]{Color.GREEN, Color.BLUE, Color.GRAY};
        header.setColorSchemeColors(colors);

        ptrFrame.setHeaderView(header);
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // The header is closed at once because the reload that follows reads the cache
                // synchronously. The toast is shown even when the cache is null and nothing
                // reloads.
                ptrFrame.refreshComplete();
                reloadBooks();
                Logger.d(">>>>>>>>");
                showToast("刷新完成");
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
                // Allows a pull only when the grid is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, content, header);
            }
        });

    }

    @Override
    protected void initData() {
        // A null result falls back to the network load.
        final List<BookcaseBean.BookVosBean> cachedBooks = BookcaseManager.getInstance().getBooks();
        // An empty but non-null cache counts as cached, so no network fetch is made in that case.
        if (cachedBooks == null) {
            fetchBooks();
        } else {
            books.addAll(cachedBooks);
            bookcaseAdapter.setBooks(books);
        }
    }

    @Override
    protected void onInvisibleLoad() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Copies the two newInstance arguments into the fields.
            firstParam = getArguments().getString(ARG_PARAM1);
            secondParam = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public void onItemClick(View v, Object data, int position) {

        Logger.d(data);

        // In edit mode a tap flips the checked flag of books[position] and redraws the whole grid.
        if (editMode) {
            BookcaseBean.BookVosBean book = books.get(position);
            book.setChecked(!book.isChecked());
            bookcaseAdapter.notifyDataSetChanged();
        } else {
            // Outside edit mode the adapter's data object is used; putExtra only accepts it
            // because the type is Serializable or Parcelable.
            BookcaseBean.BookVosBean book = (BookcaseBean.BookVosBean) data;
            if (!book.getCacheState().equals(getString(R.string.cache_state0))) {
            }

            Intent intent = new Intent();
            intent.setClass(getBaseActivity(), BookDetailsActivity.class);
            intent.putExtra("bookDetail", book);
            startActivity(intent);

        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            reloadBooks();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {

            case R.id.choose_all_tv:

                // Marks every book as checked but stays in edit mode.
                for (int i = 0; i < books.size(); i++) {
                    books.get(i).setChecked(true);
                }
                bookcaseAdapter.notifyDataSetChanged();

                break;
            case R.id.choose_finish_tv:


                // Unchecks all books before leaving edit mode, so no selection carries over into
                // the next edit session.
                for (int i = 0; i < books.size(); i++) {
                    books.get(i).setChecked(false);
                }
                bookcaseAdapter.notifyDataSetChanged();


                editMode = false;
                setEditMode(editMode);
                break;
            case R.id.delete_book_tv:


                // Checked books are collected first and then deleted in one call. With no
                // selection, an empty list is passed. books and the adapter are not changed here.
                // The grid changes only when reloadBooks next runs.
                List<BookcaseBean.BookVosBean> deleteList = new ArrayList<>();

                for (int i = 0; i < books.size(); i++) {
                    BookcaseBean.BookVosBean book = books.get(i);
                    boolean checked = book.isChecked();
                    if (checked) {
                        Logger.d(i);
                        deleteList.add(book);
                    }
                }

                BookcaseManager.getInstance().deleteBooks(deleteList, true);

                editMode = false;
                setEditMode(editMode);

                break;
            case R.id.seach_view:

                Intent intent = new Intent();
                intent.setClass(getBaseActivity(), SeachActivity.class);
                ActivityOptionsCompat options = ActivityOptionsCompat.
                        makeSceneTransitionAnimation(getBaseActivity(), v,   //第一个参数Activity,第二个参数变换View,第三个就是我们的暗号了
                                "seach_et");
                ActivityCompat.startActivity(getBaseActivity(), intent, options.toBundle());
                break;
            case R.id.menu_iv:
                showMenuPopup(v);
                break;
            case R.id.menu_sort_tv:
                // The menu items exist only after showMenuPopup has built the popup, so the null
                // check can only fail if the popup was never shown.
                if (menuPopup!=null){
                    menuPopup.dismiss();
                    // This branch dismisses the popup, reloads the list from BookcaseManager and
                    // shows the toast.
                    reloadBooks();
                    showToast("排序完成");
                }
                break;
            case R.id.menu_dowm_tv:
                // The download item closes the popup and opens CacheActivity.
                if (menuPopup!=null){
                    menuPopup.dismiss();
                    Intent intent2 = new Intent();
                    intent2.setClass(getBaseActivity(), CacheActivity.class);
                    startActivity(intent2);
                }

                break;
        }


    }
}
