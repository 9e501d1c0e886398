/*
 * Builds one ViewPager page per question of an AnswerDetailInfo, each showing the question title,
 * a list of results per option and a grid for marking the right answer. setData copies the
 * questions and calls notifyDataSetChanged; because getItemPosition returns POSITION_NONE, every
 * page is then rebuilt through instantiateItem, which binds a fresh ViewHolder. setPrimaryItem
 * keeps questionIndex on the page in view, and the click and select listeners read it when they
 * fire, so they act on whichever question is current at that moment. Marking answers in the grid
 * sends the chosen set for the current question over MainSocket.
 */
package com.cylalix.eschoolbag.mobclass.ui.newanswer.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.service.mainsocket.MainSocket;
import com.cylalix.eschoolbag.mobclass.ui.answercard.OptionInfo;
import com.cylalix.eschoolbag.mobclass.ui.newanswer.AnswerNewOptionsInfoActivity;
import com.cylalix.eschoolbag.mobclass.ui.newanswer.bean.AnswerDetailInfo;
import com.cylalix.eschoolbag.mobclass.ui.newanswer.bean.SetRightAnswer;
import com.cylalix.eschoolbag.mobclass.ui.vote.bean.ResultInfo;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.view.NoTouchGridView;
import com.cylalix.eschoolbag.mobclass.view.RectFDrawable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
    String TAG = "ViewPagerAdapter";
    /**
     * Index of the page last passed to setPrimaryItem; both the result list's click handler and
     * the grid's onChange read it.
     */
    public int questionIndex = 0;
    /**
     * Set from the current question just before each right-answer message is sent.
     */
    public String questionId="";
    AnswerDetailInfo answerDetailInfo;
    /**
     * Display mode chosen in ViewHolder.setData from the quesType and optionType of
     * answerDetailInfo, so it is the same for every question of one detail object.
     */
    int AnswerType = 0;

    /**
     * Questions shown as pages, one page per entry; refilled only when setData gets a non-null
     * question list.
     */
    private List<AnswerDetailInfo.Questions> datas = new ArrayList<>();
    private Context mContext;
    int type = 0;
    private OnPageListener onPageListener;
    private int currentPos = 0;

    public ViewPagerAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setonPageListener(OnPageListener onPageListener) {
        this.onPageListener = onPageListener;
    }

    /**
     * When getQuestions is null the old pages and type stay, but answerDetailInfo is still
     * replaced, so totals and modes in later bindings come from the new object.
     */
    public void setData(AnswerDetailInfo answerDetailInfo) {
        this.answerDetailInfo = answerDetailInfo;

        if (answerDetailInfo.getQuestions() != null) {
            datas.clear();
            datas.addAll(answerDetailInfo.getQuestions());
            type = answerDetailInfo.getQuesType();
        }
        Log.e(TAG, "setData...............");
        // Together with POSITION_NONE from getItemPosition, this makes the pager drop and rebuild
        // every existing page.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return (view == o);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);

    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        Log.e(TAG, "setPrimaryItem:" + position);
        // Updated before the listener is called, so onPageChange handlers already see the new
        // index.
        questionIndex = position;
        if (onPageListener != null) {
            onPageListener.onPageChange(position);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Log.e(TAG, "instantiateItem:" + position);
        // Records the page being built; onPageNum reports the total page count on every build, not
        // just once.
        currentPos = position;
        if (onPageListener != null) {
            onPageListener.onPageNum(getCount());
        }
        // Inflated without attaching and then added by hand, so the returned view itself is the
        // page key that isViewFromObject compares and destroyItem removes.
        View view = LayoutInflater.from(mContext).inflate(R.layout.answernew_listview, container, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.setData(datas.get(position));
        container.addView(view);//viewpager添加每新的view
        Log.e(TAG, "instantiateItem...............");
        return view;
    }

    /**
     * Binds one inflated page; a new holder is made for each page and is kept only by the
     * listeners it installs.
     */
    public class ViewHolder {
        public ListView listView;
        public NoTouchGridView gridview;
        public TextView index_textview;
        public LinearLayout result_layout;


        public ViewHolder(View mainView) {
            result_layout = mainView.findViewById(R.id.result_layout);
            index_textview = mainView.findViewById(R.id.index_textview);
            listView = mainView.findViewById(R.id.result_listview);
            gridview = mainView.findViewById(R.id.gridview);

            // Corner radius of 8 scaled through ViewUtil.x; the fill is registered only for the
            // not-pressed state.
            int mradius = ViewUtil.x(mContext, 8);
            StateListDrawable ll_drawable = new StateListDrawable();
            ll_drawable.addState(new int[]{-android.R.attr.state_pressed},
                    new RectFDrawable(Color.parseColor("#4A505F")).setRadius(mradius));
            result_layout.setBackgroundDrawable(ll_drawable);
        }

        public void setData(final AnswerDetailInfo.Questions data) {
            index_textview.setText(data.getTitle());
            final AnswerNewResultAdapter adapter = new AnswerNewResultAdapter(mContext);
            final List<ResultInfo> infos = new ArrayList<>();
            for (int i = 0; i < data.getOptions().size(); i++) {
                Log.e(TAG, "data.getOptions().get(i).getStudentIds().size():" + data.getOptions().get(i).getStudentIds().size());
                // Each row gets the option title, the number of student ids that chose it, the
                // class total of answered plus unanswered, and its position i so it can be traced
                // back after sorting.
                ResultInfo resultInfo = new ResultInfo(data.getOptions().get(i).getTitle(), data.getOptions().get(i)
                        .getStudentIds().size(), answerDetailInfo.getUnAnsweredNum() + answerDetailInfo.getAnsweredNum(), i);
                infos.add(resultInfo);
            }
            // 按得分从高到低排序
            Collections.sort(infos, new Comparator<ResultInfo>() {
                @Override
                public int compare(ResultInfo o1, ResultInfo o2) {
                    // Mapping the difference to 1, -1 or 0 puts higher scores first;
                    // Collections.sort is stable, so equal scores keep option order. Scores 2, 5,
                    // 2 become 5, 2, 2 with original indexes 1, 0, 2.
                    int diff = o2.getScore() - o1.getScore();
                    if (diff > 0) {
                        return 1;
                    } else if (diff < 0) {
                        return -1;
                    }
                    return 0;
                }
            });
            adapter.setDatas(infos);
            listView.setAdapter(adapter);

            Log.e(TAG, "infos.size():" + infos.size());
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Log.e(TAG, "   questionIndex:" + questionIndex + "     optionsIndex:" + position);
                    // Rows with a score of zero open nothing. The position is in sorted order, so
                    // the original index is sent instead; with the order above, tapping row 0
                    // sends optionsIndex 1.
                    if (infos.get(position).getScore() > 0) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, AnswerNewOptionsInfoActivity.class);
                        intent.putExtra("questionIndex", questionIndex);
                        intent.putExtra("optionsIndex", infos.get(position).getOriginalIndex());
                        intent.putExtra(AnswerDetailInfo.class.getSimpleName(), answerDetailInfo);
                        mContext.startActivity(intent);
                    }

                }
            });


            final AnswerNewOptionAdapter adapter1;
            // Reuses an adapter already attached to the grid, otherwise creates a new one.
            if (gridview.getAdapter() == null) {
                adapter1 = new AnswerNewOptionAdapter(mContext);
            } else {
                adapter1 = (AnswerNewOptionAdapter) gridview.getAdapter();
            }
            final String[] options = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P"};

            List<OptionInfo> list = new ArrayList<>();
            AnswerType = 0;
            // Mapping: quesType 0 gives 3 when optionType is 0, else 1; quesType 1 gives 4 or 2 in
            // the same way; quesType 2 gives 5; any other quesType leaves 0, which the switch
            // skips, leaving an empty grid.
            int quesType = answerDetailInfo.getQuesType();
            if (quesType != 0) {
                if (quesType != 1) {
                    if (quesType == 2) {
                        AnswerType = 5;//判断
                    }
                } else {
                    if (answerDetailInfo.getOptionType() == 0) {
                        AnswerType = 4;
                    } else {
                        AnswerType = 2;// 多选
                    }
                }
            } else {
                if (answerDetailInfo.getOptionType() == 0) {
                    AnswerType = 3;
                } else {
                    AnswerType = 1;//单选
                }
            }

            list.clear();
            Log.e("eeeeeeeeee", "&&&&&&&&&&&&&&&&&&&&&  data.getRightAnswer():" + data.getRightAnswer().toString() + "  AnswerType：" + AnswerType);
            switch (AnswerType) {
                case 1:
                case 2:
                    list.clear();
                    // Modes 1 and 2 name each cell by the option title and mark it right when that
                    // title is in getRightAnswer; the loop covers every option except the last
                    // entry of getOptions.
                    if (data.isHasRightAnswer()|| data.getRightAnswer().size()>0) {
                        for (int i = 0; i < data.getOptions().size() - 1; i++) {
                            String n = data.getOptions().get(i).getTitle();
                            list.add(new OptionInfo(AnswerType, n, false, data.getRightAnswer().contains(n)));
                        }
                    } else {
                        for (int i = 0; i < data.getOptions().size() - 1; i++) {
                            String n = data.getOptions().get(i).getTitle();
                            list.add(new OptionInfo(AnswerType, n, false, false));
                        }
                    }
                    adapter1.setDatas(list);
                    gridview.setAdapter(adapter1);
                    break;
                case 3:
                case 4:
                    list.clear();
                    if (data.isHasRightAnswer()|| data.getRightAnswer().size()>0) {
                        // Modes 3 and 4 name cells by position letter instead, A for index 0, B
                        // for 1, and match those letters against getRightAnswer; the last option
                        // is left out here as well.
                        for (int i = 0; i < data.getOptions().size() - 1; i++) {
                            String n = options[i];
                            Log.e("eeeeeeeeeeee", "case 0 optionName:" + n + "    data.getRightAnswer():" + data.getRightAnswer());
                            list.add(new OptionInfo(AnswerType, n, false, data.getRightAnswer().contains(n)));
                        }
                    } else {
                        for (int i = 0; i < data.getOptions().size() - 1; i++) {
                            String n = options[i];
                            list.add(new OptionInfo(AnswerType, n, false, false));
                        }
                    }

                    adapter1.setDatas(list);
                    gridview.setAdapter(adapter1);
                    break;

                case 5://判断
                    list.clear();
                    if (data.isHasRightAnswer()|| data.getRightAnswer().size()>0) {
                        // A true-or-false right answer is stored as the strings 1 and 0.
                        list.add(new OptionInfo(AnswerType, "√", false, data.getRightAnswer().contains("1")));
                        list.add(new OptionInfo(AnswerType, "×", false, data.getRightAnswer().contains("0")));
                    } else {
                        list.add(new OptionInfo(AnswerType, "√", false, false));
                        list.add(new OptionInfo(AnswerType, "×", false, false));
                    }
                    adapter1.setDatas(list);
                    gridview.setAdapter(adapter1);
                    break;
                default:
                    break;
            }
            // Runs after every case, including the default, so the grid always ends up bound to
            // this list.
            adapter1.setDatas(list);
            gridview.setAdapter(adapter1);

            adapter1.setOnSelectListener(new AnswerNewOptionAdapter.OnSelectListener() {
                @Override
                public void onChange(List<OptionInfo> options) {
                    // Collects positions of cells marked right; for example, A and C marked in a
                    // four-cell grid give [0, 2]. In mode 5 it collects the mapped values instead.
                    List<Integer> result = new ArrayList<>();
                    for (int i = 0; i < options.size(); i++) {
                        if (options.get(i).isRight()) {
                            if (AnswerType != 5) {// 非判断
                                result.add(i);
                            } else {//判断: √ 记为 1, × 记为 0

                                if (options.get(i).getQuestion().equals("√")) {
                                    result.add(1);
                                } else {
                                    result.add(0);
                                }
                            }
                        }
                    }

                    // The id comes from the page in view when the change happens, through
                    // questionIndex, not from the question this holder was built for.
                    questionId = datas.get(questionIndex).getId();
                    // The whole current set is sent on each change, encoded by GsonUtils under the
                    // SetClassAnswerRightAnswer command.
                    MainSocket.getSocket().sendData(GsonUtils.getByte(CommandProtocol.SetClassAnswerRightAnswer,
                            new SetRightAnswer(questionId, result)));
                }
            });

        }
    }

    /**
     * Splits a string into one-character strings by index, so ABD gives A, B, D; an empty string
     * gives an empty array, and null throws NullPointerException on length().
     */
    public static String[] StrToArray(String str) {
        String arr[] = new String[str.length()];
        for (int i = 0; i < str.length(); i++) {
            arr[i] = str.substring(i, i + 1);
        }
        return arr;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes notifyDataSetChanged destroy and re-create all pages
        // instead of keeping stale ones.
        return POSITION_NONE;
    }

    /**
     * onPageChange receives the primary page index; onPageNum receives getCount each time a page
     * is created.
     */
    public interface OnPageListener {
        void onPageChange(int pos);

        void onPageNum(int pageNum);
    }
}
