/*
 * Binds a list of answer-card questions to rows and shows one of three sections per question type:
 * an option grid for types 0 to 2, a list of blank fields for type 3, and a text box with an image
 * grid for type 4. Each getView call reads the question bean at its position, then builds or
 * reuses child adapters for that row. It wires their callbacks so that choices, blank text, essay
 * text and images are written straight back into that bean. The bean list is the shared state:
 * hosts read it through getDatas, and OnAddImageListener tells them of objective changes and image
 * requests.
 */
package com.cylalix.eschoolbag.mobclass.ui.answercard;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.view.NoTouchGridView;

import java.util.ArrayList;
import java.util.List;

public class AnswercardOutsideAdapter extends BaseAdapter {
    String TAG = "AnswercardOutsideAdapter";
    private LayoutInflater mlayoutInflator;
    private Context mContext;
    /**
     * The list object is owned here, but addAll copies references, so the beans belong to the
     * caller and edits made by row callbacks are visible to anyone holding them.
     */
    private List<AnswerCardDetailInfo.QuestionsBean> datas = new ArrayList<>();
    /**
     * Optional: every call through it is null-checked, so rows still work when no listener is set.
     */
    private OnAddImageListener onAddImageListener;

    public AnswercardOutsideAdapter() {

    }

    public AnswercardOutsideAdapter(Context context) {
        mContext = context;
        mlayoutInflator = LayoutInflater.from(context);
    }

    @Override
    public boolean isEmpty() {
        return super.isEmpty();
    }

    /**
     * Copies the given questions into datas without calling notifyDataSetChanged; a null list
     * throws from addAll.
     */
    public AnswercardOutsideAdapter(Context context, List<AnswerCardDetailInfo.QuestionsBean> objects) {
        mContext = context;
        mlayoutInflator = LayoutInflater.from(context);
        datas.clear();
        datas.addAll(objects);
    }

    public void setOnAddImageListener(OnAddImageListener listener){
        this.onAddImageListener = listener;
    }

    /**
     * Replaces the whole list and refreshes the rows; a null argument throws from addAll.
     */
    public void setData(List<AnswerCardDetailInfo.QuestionsBean> data){
        datas.clear();
        datas.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy, so it holds every answer entered so far.
     */
    public List<AnswerCardDetailInfo.QuestionsBean> getDatas(){
        return datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    /**
     * Returns the position itself, not the question bean; getDatas gives access to the beans.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Ids are the positions themselves, as getItemId returns them.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Holder of the row being bound, reassigned at the start of every getView call.
     */
    ViewHolder holder=null;
    /**
     * Appends trailing spaces to the question number, fewer as it gains digits, so the number and
     * its padding keep a similar width before the type label. For example, 7 gets eight spaces, 42
     * six and 123 four; every number of 100 or more gets four.
     */
    public String format(int number){
        String padded="";
        if(number<10)
            padded=number+"        ";
        else if(number<100)
            padded=number+"      ";
        else
            padded= number+"    ";
        return padded;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new row inflates the layout with all three sections and caches their views in a holder
        // stored as the tag; a recycled row reuses that holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mlayoutInflator.inflate(R.layout.item_answercard_option, null);
            holder.question_type = (TextView) convertView.findViewById(R.id.question_type);
            holder.objective_lyt = (LinearLayout) convertView.findViewById(R.id.objective_lyt);
            holder.gridview = (NoTouchGridView) convertView.findViewById(R.id.gridview);
            holder.fill_lyt = (LinearLayout) convertView.findViewById(R.id.fill_lyt);
            holder.fill_question_type = (TextView) convertView.findViewById(R.id.fill_question_type);
            holder.edit_listview = (CustomNoScrollListView) convertView.findViewById(R.id.edit_listview);
            holder.essay_lyt = (LinearLayout) convertView.findViewById(R.id.essay_lyt);
            holder.essay_question_type = (TextView) convertView.findViewById(R.id.essay_question_type);
            holder.essay_edit = (EditText) convertView.findViewById(R.id.essay_edit);
            holder.img_gridview = (NoTouchGridView) convertView.findViewById(R.id.img_gridview);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Log.e(TAG, "InsideAdapter.............");
        // The option grid's adapter stays on the grid and is reused when the row is recycled, so
        // only its data is replaced below; its select listener is still attached at the end for
        // every type.
        AnswerCardOptionAdapter adapter;
        if(holder.gridview.getAdapter() == null)
            adapter = new AnswerCardOptionAdapter(mContext);
        else
            adapter = (AnswerCardOptionAdapter) holder.gridview.getAdapter();

        // The essay image grid's adapter is reused in the same way.
        ImageAnswerAdapter imageAdapter;
        if(holder.img_gridview.getAdapter() == null){
            imageAdapter = new ImageAnswerAdapter(mContext);
        }else{
            imageAdapter = (ImageAnswerAdapter) holder.img_gridview.getAdapter();
        }
        // Labels for up to ten options; option i of a choice question is labelled optionLabels[i].
        String[] optionLabels = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J"};
        final ArrayList<OptionInfo> list = new ArrayList<>();
        // Types 0, 1 and 2 show only the option grid, 3 only the fill blanks, 4 only the essay
        // section; any other type hides all three.
        switch (datas.get(position).getType()) {
            case 0:
                holder.objective_lyt.setVisibility(View.VISIBLE);
                holder.fill_lyt.setVisibility(View.GONE);
                holder.essay_lyt.setVisibility(View.GONE);
                holder.question_type.setText(format(datas.get(position).getOrder()) + mContext.getString(R.string.radio_type));

                list.clear();
                // An option is marked selected when the stored answer string contains its label.
                // For example, optionNum 4 with answer "AC" selects A and C but not B or D; an
                // empty or null answer leaves all of them unselected.
                if (!TextUtils.isEmpty(datas.get(position).getObjectiveAnswer())) {
                    for (int i = 0; i < datas.get(position).getOptionNum(); i++) {
                        String optionName = optionLabels[i];
                        Log.e(TAG, "case 0 optionName:" + optionName);
                        list.add(new OptionInfo(0, optionName, false,
                                datas.get(position).getObjectiveAnswer().contains(optionName))
                        );
                    }
                }else {
                    for (int i = 0; i < datas.get(position).getOptionNum(); i++) {
                        String optionName = optionLabels[i];
                        list.add(new OptionInfo(0, optionName, false, false)
                        );
                    }
                }
                adapter.setDatas(list);
                holder.gridview.setAdapter(adapter);
                break;
            // Built like type 0, except the options carry type 1.
            case 1:
                holder.objective_lyt.setVisibility(View.VISIBLE);
                holder.fill_lyt.setVisibility(View.GONE);
                holder.essay_lyt.setVisibility(View.GONE);
                holder.question_type.setText(format(datas.get(position).getOrder()) + mContext.getString(R.string.multi_type));

                list.clear();
                if (!TextUtils.isEmpty(datas.get(position).getObjectiveAnswer())) {
                    for (int i = 0; i < datas.get(position).getOptionNum(); i++) {
                        String optionName = optionLabels[i];
                        Log.e(TAG, "case 0 optionName:" + optionName);
                        list.add(new OptionInfo(1, optionName, false,
                                datas.get(position).getObjectiveAnswer().contains(optionName))
                        );
                    }
                }else {
                    for (int i = 0; i < datas.get(position).getOptionNum(); i++) {
                        String optionName = optionLabels[i];
                        list.add(new OptionInfo(1, optionName, false, false)
                        );
                    }
                }
                adapter.setDatas(list);
                holder.gridview.setAdapter(adapter);
                break;
            case 2:
                holder.objective_lyt.setVisibility(View.VISIBLE);
                holder.fill_lyt.setVisibility(View.GONE);
                holder.essay_lyt.setVisibility(View.GONE);
                holder.question_type.setText(format(datas.get(position).getOrder()) + mContext.getString(R.string.judge_type));
                list.clear();
                // The two fixed options are selected when the stored answer contains "T" or "F"
                // respectively, and the select listener below maps them back to those letters; an
                // empty answer leaves both unselected.
                if(datas.get(position).getObjectiveAnswer() != null){
                    list.add(new OptionInfo(2, "对", false,
                            datas.get(position).getObjectiveAnswer().contains("T")));
                    list.add(new OptionInfo(2, "错", false,
                            datas.get(position).getObjectiveAnswer().contains("F")));
                } else {
                    list.add(new OptionInfo(2, "对", false,
                            false));
                    list.add(new OptionInfo(2, "错", false,
                            false));
                }
                adapter.setDatas(list);
                holder.gridview.setAdapter(adapter);
                break;
            case 3:
                holder.objective_lyt.setVisibility(View.GONE);
                holder.fill_lyt.setVisibility(View.VISIBLE);
                holder.essay_lyt.setVisibility(View.GONE);
                holder.fill_question_type.setText(format(datas.get(position).getOrder()) + mContext.getString(R.string.fill_type));

                // pad the answer list to at least four blanks
                int textSize = 0;
                // Examples: null texts become a new list of four empty strings, a one-entry list
                // gains three, and four or more entries are left alone. The padding is written
                // into the bean itself.
                if(datas.get(position).getSubjectiveAnswer().getTexts() == null ||
                        datas.get(position).getSubjectiveAnswer().getTexts().size() < 4){
                    if(datas.get(position).getSubjectiveAnswer().getTexts() == null){
                        datas.get(position).getSubjectiveAnswer().setTexts(new ArrayList<String>());
                        textSize = 0;
                    }else{
                        textSize = datas.get(position).getSubjectiveAnswer().getTexts().size();
                    }
                    for(int i = 0; i < 4 - textSize; i++){
                        datas.get(position).getSubjectiveAnswer().getTexts().add("");
                    }
                }

                // A fresh blank adapter is made on each bind and given the bean's text list. Its
                // onChange callback stores the reported list back on the bean at this position.
                // The cast needs the bean's list to be an ArrayList.
                FillCustomAdapter fillAdapter = new FillCustomAdapter(mContext);
                fillAdapter.setData((ArrayList<String>) datas.get(position).getSubjectiveAnswer().getTexts());
                holder.edit_listview.setAdapter(fillAdapter);
                fillAdapter.setOnInputChangerlistener(new FillCustomAdapter.OnInputChangeListener() {
                    @Override
                    public void onChange(List<String> answers) {
                        datas.get(position).getSubjectiveAnswer().setTexts(answers);
                    }

                    @Override
                    public void onFocus() {
                    }
                });
                break;
            case 4:
                holder.objective_lyt.setVisibility(View.GONE);
                holder.fill_lyt.setVisibility(View.GONE);
                holder.essay_lyt.setVisibility(View.VISIBLE);
                holder.essay_question_type.setText(format(datas.get(position).getOrder()) + mContext.getString(R.string.essay_type));
                // The old watcher still writes to the position it was created for, so it is
                // detached before setText; otherwise filling a recycled row would overwrite the
                // previous question's answer.
                if(holder.essay_watcher != null){
                    holder.essay_edit.removeTextChangedListener(holder.essay_watcher);
                }
                // Only the first text entry holds the essay answer. When it is missing or empty,
                // the field is cleared.
                if(datas.get(position).getSubjectiveAnswer().getTexts() != null &&
                        !datas.get(position).getSubjectiveAnswer().getTexts().isEmpty() &&
                        !TextUtils.isEmpty(datas.get(position).getSubjectiveAnswer().getTexts().get(0))){
                    holder.essay_edit.setText(datas.get(position).getSubjectiveAnswer().getTexts().get(0));
                } else {
                    holder.essay_edit.setText("");
                }
                // Each edit stores the whole text as the first entry, creating a one-entry list
                // when texts is null or empty, so the essay answer always lives at index 0.
                holder.essay_watcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if(datas.get(position).getSubjectiveAnswer().getTexts() != null &&
                                !datas.get(position).getSubjectiveAnswer().getTexts().isEmpty()){
                            datas.get(position).getSubjectiveAnswer().getTexts().set(0, s+"");
                        }else{
                            ArrayList<String> texts = new ArrayList<>();
                            texts.add(s+"");
                            datas.get(position).getSubjectiveAnswer().setTexts(texts);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                };
                holder.essay_edit.addTextChangedListener(holder.essay_watcher);
                // The reused image adapter is attached and then given the bean's image list; as
                // with the fill texts, the cast needs an ArrayList.
                holder.img_gridview.setAdapter(imageAdapter);
                imageAdapter.setData((ArrayList<String>) datas.get(position).getSubjectiveAnswer().getImages());
                break;
            default:
                holder.objective_lyt.setVisibility(View.GONE);
                holder.fill_lyt.setVisibility(View.GONE);
                holder.essay_lyt.setVisibility(View.GONE);
                break;
        }
        // Rebuilds the objective answer from scratch on each selection change by joining the
        // labels of the selected options in the order the grid reports them, with the two judge
        // labels turned into "T" and "F". For example, A and C selected store "AC". The full list
        // is then pushed to onDataFlush.
        adapter.setOnSelectListener(new AnswerCardOptionAdapter.OnSelectListener() {
            @Override
            public void onChange(List<OptionInfo> tempdatas) {
                Log.e(TAG, "$$$$$$$$$$$$$$$$$$ " + tempdatas.size() + "**********" + tempdatas.toString());
                String text = "";
                for (int i = 0; i < tempdatas.size(); i++) {
                    if (tempdatas.get(i).isRight()) {
                        if(tempdatas.get(i).getQuestion().equals("对")){
                            text += "T";
                        }else if(tempdatas.get(i).getQuestion().equals("错")){
                            text += "F";
                        } else {
                            text += tempdatas.get(i).getQuestion();
                        }

                    }
                }
                datas.get(position).setObjectiveAnswer(text);
                if(onAddImageListener != null){
                    onAddImageListener.onDataFlush(datas);
                }
            }
        });
        // Image changes are stored on the bean at this position, while requests to add images and
        // the adapter handoff are forwarded to the host.
        imageAdapter.setOnImagesChangeListener(new ImageAnswerAdapter.OnImagesChangeListener() {
            @Override
            public void onImagesChange(List<String> imgs) {
                // Empty entries are dropped before storing.
                List<String> images = new ArrayList<>();
                for(int i = 0; i < imgs.size(); i++){
                    if(!TextUtils.isEmpty(imgs.get(i))){
                        images.add(imgs.get(i));
                    }
                }
                datas.get(position).getSubjectiveAnswer().setImages(images);
            }

            @Override
            public void onAddImages(List<String> imgs) {
                // Passes this row's position so the host knows which question the new images
                // belong to.
                if(AnswercardOutsideAdapter.this.onAddImageListener != null){
                    AnswercardOutsideAdapter.this.onAddImageListener.
                            onAddImages(position, imgs);
                }
            }

            @Override
            public void onAddadapter(ImageAnswerAdapter answerAdapter) {
                if(onAddImageListener != null){
                    onAddImageListener.onAddadapter(answerAdapter);
                }
            }
        });
        return convertView;
    }

    /**
     * Caches the views of all three sections; getView toggles which one is visible.
     */
    class ViewHolder {
        public TextView question_type;
        public LinearLayout objective_lyt;
        public NoTouchGridView gridview;

        public LinearLayout fill_lyt;
        public TextView fill_question_type;
        public CustomNoScrollListView edit_listview;

        public LinearLayout essay_lyt;
        public TextView essay_question_type;
        public EditText essay_edit;
        /**
         * Watcher currently attached to essay_edit, kept so the next bind can remove it.
         */
        public TextWatcher essay_watcher;
        public NoTouchGridView img_gridview;
    }

    /**
     * onAddImages receives the row position and the images, onAddadapter the row's image adapter,
     * and onDataFlush the full question list after each objective choice change.
     */
    public interface OnAddImageListener{
        void onAddImages(int p, List<String> images);
        void onAddadapter(ImageAnswerAdapter answerAdapter);
        void onDataFlush(List<AnswerCardDetailInfo.QuestionsBean> datas);
    }
}
