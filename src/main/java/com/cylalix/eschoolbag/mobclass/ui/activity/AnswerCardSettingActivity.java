/*
 * Edits the standard answers of an answer card and sends them over the class connection. The
 * question rows live in AnswercardOutsideAdapter. initParams seeds them either from an
 * AnswerCardInfo in the intent bundle or, failing that, through flushdata from the detail info
 * held in SocketClientHandler. Each rebuild turns the flat row list back into an AnswerCardInfo
 * grouped by runs of equal type; onDataFlush and flushdata use it to style the submit button, and
 * the submit click validates it and either sends it at once or first uploads local answer images
 * through UploadService. Image picking goes out to ImageWallActivity and comes back through
 * onActivityResult, which updates the row adapter saved by onAddadapter and the cameraData list.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.service.model.command.SendAnswerCardConfig;
import com.cylalix.eschoolbag.mobclass.service.socketclient.SocketClientHandler;
import com.cylalix.eschoolbag.mobclass.service.uploadservice.UploadService;
import com.cylalix.eschoolbag.mobclass.ui.answercard.AnswerCardDetailInfo;
import com.cylalix.eschoolbag.mobclass.ui.answercard.AnswerCardInfo;
import com.cylalix.eschoolbag.mobclass.ui.answercard.AnswercardOutsideAdapter;
import com.cylalix.eschoolbag.mobclass.ui.answercard.ImageAnswerAdapter;
import com.cylalix.eschoolbag.mobclass.ui.dialog.UploadFileDialog;
import com.cylalix.eschoolbag.mobclass.ui.dialog.WaitingDialog;
import com.cylalix.eschoolbag.mobclass.ui.media.photo.ImageWallActivity;
import com.cylalix.count.util.CCLog;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.view.BackView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The working card sits in answerCardInfo, but every rebuild replaces that field with a fresh
 * object built from the adapter rows, so while editing the adapter, not the field, holds the
 * current answers.
 */
public class AnswerCardSettingActivity extends BaseActivity {


    private BackView viewback;
    private TextView tvTitle;
    private View viewTitle;


    private Button answer_setting;
    private ListView listview;
    private Context mContext;

    /**
     * Owns the flat list of question rows being edited; every rebuild in this class reads
     * getDatas() from it.
     */
    private AnswercardOutsideAdapter answercardOutsideAdapter;

    /**
     * Inner image adapter of the row whose add-image action was tapped last. onActivityResult
     * writes the picked images into it, so onAddadapter must have set it before a pick returns.
     */
    ImageAnswerAdapter mAnswerAdapter;

    private TextView jump_tv;
    AnswerCardInfo answerCardInfo;
    /**
     * Request code for the image wall; onActivityResult ignores results carrying any other code.
     */
    private int PHOTO_REQ = 1;
    /**
     * 最大选择图片数目
     */
    private int limit = 3;

    /**
     * Image paths of the row being picked: set to that row's non-empty images before the picker
     * opens and replaced with the selection when it returns.
     */
    private ArrayList<String> mData = new ArrayList<>();
    /**
     * Picked paths that came from the camera. dealCameraData drops the ones deselected in the row
     * being picked, and the upload carries it along with the files.
     */
    private ArrayList<String> cameraData = new ArrayList<>();
    private int answerImageIndex = 0;
    //需要上传的
    private ArrayList<String> uploadimgs = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answercard_setting);
    }

    @Override
    protected void initParams() {
        answercardOutsideAdapter = new AnswercardOutsideAdapter(this);
        // Either a missing bundle or a null card throws inside this try (the toString call needs a
        // card), and the catch leaves answerCardInfo null, which routes to the flushdata branch
        // below.
        try {
            Bundle bundle = getIntent().getBundleExtra("bundle");
            answerCardInfo = (AnswerCardInfo) bundle.getSerializable("AnswerCardInfo");
            Log.e(TAG, "################A  answerCardInfo:" + answerCardInfo.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With no card from the intent, rows come from SocketClientHandler.answerCardDetailInfo, a
        // static value; flushdata also accepts it being null and then keeps the adapter's current
        // rows.
        if (null == answerCardInfo) {
            flushdata(SocketClientHandler.answerCardDetailInfo);
        } else {

            AnswerCardDetailInfo detailInfo = new AnswerCardDetailInfo();
            List<AnswerCardDetailInfo.QuestionsBean> answerCardDetaiQuestionsBeans = new ArrayList<>();

            // Flattens the groups into one row per question, numbered 1, 2, 3 across all groups:
            // groups of 2 and 3 questions give orders 1–2 and 3–5.
            int totalQuestion = 0;
            for (int j = 0; j < answerCardInfo.getQuestionGroups().size(); j++) {
                int type = answerCardInfo.getQuestionGroups().get(j).getGroupType();
                int optionnum = answerCardInfo.getQuestionGroups().get(j).getOptionNum();
                for (int i = 0; i < answerCardInfo.getQuestionGroups().get(j).getQuestions().size(); i++) {
                    // Each row takes its group's type and option count and starts with answer rate
                    // 0 and an empty subjective answer bean, so getSubjectiveAnswer on these rows
                    // returns an object rather than null.
                    AnswerCardDetailInfo.QuestionsBean detailInfo1 = new AnswerCardDetailInfo.QuestionsBean();
                    totalQuestion++;
                    detailInfo1.setOrder(totalQuestion);
                    detailInfo1.setType(type);
                    detailInfo1.setOptionNum(optionnum);
                    detailInfo1.setAnswerRate(0);
                    AnswerCardDetailInfo.QuestionsBean.SubjectiveAnswerBean subjectiveAnswerBean = new AnswerCardDetailInfo.QuestionsBean.SubjectiveAnswerBean();
                    detailInfo1.setSubjectiveAnswer(subjectiveAnswerBean);
                    answerCardDetaiQuestionsBeans.add(detailInfo1);
                }
            }
            detailInfo.setQuestions(answerCardDetaiQuestionsBeans);
            // Only the question list reaches the adapter. No objective or subjective answers are
            // copied from the incoming card, so the rows start blank.
            answercardOutsideAdapter.setData(answerCardDetaiQuestionsBeans);

        }

    }

    @Override
    protected void initView() {
        mContext = this;
        waitingDialog = new WaitingDialog(mInstance);
        waitingDialog.setWaitingText(getString(R.string.waiting));
        viewTitle = findViewById(R.id.layout_title);
        viewback = (BackView) findViewById(R.id.view_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        jump_tv = (TextView) findViewById(R.id.jump_tv);
        answer_setting = (Button) findViewById(R.id.answer_setting);
        // Starts with the disabled look while the button itself stays enabled. The look only
        // signals whether every objective answer is filled, and the click handler checks again
        // before sending.
        answer_setting.setBackgroundResource(R.drawable.btn_vote_disable);
        answer_setting.setTextColor(Color.parseColor("#71787F"));
        listview = (ListView) findViewById(R.id.listview);

        viewback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        jump_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(TAG, "jump_tv.....................");
                // Sends the JumpAnswerSetting command with no payload, then replaces this screen
                // with AnswerCardDetailActivity. The send result is not checked on this path.
                sendData(GsonUtils.getByte(CommandProtocol.JumpAnswerSetting));
                Intent intent = new Intent();
                intent.setClass(mContext, AnswerCardDetailActivity.class);
                startActivity(intent);
                finish();
            }
        });
        listview.setAdapter(answercardOutsideAdapter);
        answer_setting.setEnabled(true);

        //设置答案
        answer_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Rebuilds answerCardInfo from the rows on screen instead of editing the existing
                // object, so whatever came in through the intent is replaced by the edited state.
                List<AnswerCardDetailInfo.QuestionsBean> questions = answercardOutsideAdapter.getDatas();
                answerCardInfo = new AnswerCardInfo();
                List<AnswerCardInfo.QuestionGroups> questionGroupses = new ArrayList<>();
                List<AnswerCardInfo.QuestionGroups.Questions> questionses = new ArrayList<>();


                // Groups are runs of consecutive rows with the same type, not one group per type:
                // types 1, 1, 2, 1 give three groups, [1,1], [2] and [1]. type holds the running
                // group's type, and the first row replaces the -1.
                AnswerCardInfo.QuestionGroups questionGroups = null;
                int type = -1;
                for (int i = 0; i < questions.size(); i++) {
                    AnswerCardDetailInfo.QuestionsBean question = questions.get(i);
                    if (questionGroups == null) {
                        questionGroups = new AnswerCardInfo.QuestionGroups();
                        questionses = new ArrayList<>();
                        questionGroupses.add(questionGroups);
                        questionGroups.setGroupType(question.getType());
                        type = question.getType();
                    }
                    if (type != question.getType()) {
                        Log.e(TAG, "save  A........................" + type);
                        questionGroups = new AnswerCardInfo.QuestionGroups();
                        questionses = new ArrayList<>();
                        questionGroupses.add(questionGroups);
                        type = question.getType();
                    }

                    // Type and option count are rewritten for every row, so a group ends up with
                    // the option count of its last row.
                    questionGroups.setGroupType(question.getType());
                    questionGroups.setOptionNum(question.getOptionNum());
                    AnswerCardInfo.QuestionGroups.Questions questions1 = new AnswerCardInfo.QuestionGroups.Questions();
                    // Types above 2 take their answers from getSubjectiveAnswer; types 2 and below
                    // take them from the getObjectiveAnswer string.
                    if (question.getType() > 2) {
                        //大题
                        if (question.getType() == 3) {
                            //处理填空的4空问题
                            List<String> texts = new ArrayList<>();
                            // Always emits exactly four slots. A missing subjective answer, a
                            // missing or short texts list, and a null or empty entry each become
                            // "" through the caught exception or the isEmpty test, so texts ["x"]
                            // gives ["x","","",""].
                            for (int j = 0; j < 4; j++) {
                                String text = null;
                                try {
                                    text = question.getSubjectiveAnswer().getTexts().get(j);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (TextUtils.isEmpty(text)) {
                                    texts.add("");
                                } else {
                                    texts.add(text);
                                }
                            }
                            questions1.setAnswers(texts);
                        }
                        if (question.getType() == 4) {
                            //大题答案和图片
                            List<String> texts = new ArrayList<>();
                            // Only the first text is kept, "" when absent. The image list that
                            // follows is read without a guard, so a type 4 row needs a non-null
                            // subjective answer.
                            String text = null;
                            try {
                                text = question.getSubjectiveAnswer().getTexts().get(0);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (TextUtils.isEmpty(text)) {
                                texts.add("");
                            } else {
                                texts.add(text);
                            }

                            questions1.setAnswers(texts);

                            questions1.setAnswerImgs(question.getSubjectiveAnswer().getImages());
                        }
                    } else {
                        //小题
                        if (question.getObjectiveAnswer() != null) {
                            // Splits the objective answer into one-character strings, so "ACD"
                            // gives ["A","C","D"]. A null answer leaves answers unset, and the
                            // check below counts that as unfilled.
                            List<String> texts = new ArrayList<>();
                            char[] chars = question.getObjectiveAnswer().toCharArray();
                            for (int k = 0; k < chars.length; k++) {
                                texts.add(String.valueOf(chars[k]));
                            }
                            questions1.setAnswers(texts);
                        }
                    }
                    questions1.setOrder(question.getOrder());
                    questionses.add(questions1);
                    // questionses is the current group's list. Setting it again on each row means
                    // the group holds it even when it has only one row.
                    questionGroups.setQuestions(questionses);
                }

                answerCardInfo.setQuestionGroups(questionGroupses);

                Log.e(TAG, "answerCardInfo>>>>>>>>>>>>>>>>>>>>>>" + answerCardInfo.toString());

                //判断小题答案是否都填了，没填则提示请设置标准答案
                for (int i = 0; i < answerCardInfo.getQuestionGroups().size(); i++) {
                    // Only groups with type below 3 are checked. A question with no answers or
                    // with any empty letter stops the submit with a toast, and nothing is sent or
                    // uploaded.
                    AnswerCardInfo.QuestionGroups questionGroups1 = answerCardInfo.getQuestionGroups().get(i);
                    if (answerCardInfo.getQuestionGroups().get(i).getGroupType() < 3) {
                        for (int j = 0; j < questionGroups1.getQuestions().size(); j++) {
                            AnswerCardInfo.QuestionGroups.Questions question = questionGroups1.getQuestions().get(j);
                            if (question.getAnswers() == null || question.getAnswers().size() <= 0) {
                                toast(getString(R.string.setting_objective_answer));
                                return;
                            }
                            for (int k = 0; k < question.getAnswers().size(); k++) {

                                if (TextUtils.isEmpty(question.getAnswers().get(k))) {
                                    toast(getString(R.string.setting_objective_answer));
                                    return;
                                }
                            }

                        }
                    }
                }



                // Rebuilt on each submit, so paths from an earlier attempt do not linger.
                uploadimgs.clear();
                for (int i = 0; i < answerCardInfo.getQuestionGroups().size(); i++) {
                    AnswerCardInfo.QuestionGroups questionGroups1 = answerCardInfo.getQuestionGroups().get(i);
                    for (int j = 0; j < questionGroups1.getQuestions().size(); j++) {
                        AnswerCardInfo.QuestionGroups.Questions question = questionGroups1.getQuestions().get(j);
                        if (question.getAnswerImgs() != null && question.getAnswerImgs().size() > 0) {
                            // An empty first entry is removed from the answer image list itself
                            // before the scan.
                            if(TextUtils.isEmpty(question.getAnswerImgs().get(0))){
                                question.getAnswerImgs().remove(0);
                            }
                            for (int k = 0; k < question.getAnswerImgs().size(); k++) {

                                String img = question.getAnswerImgs().get(k);
                                Log.e(TAG, "getImage>>>>>>>>>>>>>>>>" + img);
                                // Collects each distinct non-empty path that does not contain
                                // "http". A path with "http" is left in the card as it is and not
                                // uploaded, so ["", "/sd/a.jpg", a web address] yields only
                                // /sd/a.jpg.
                                if (!TextUtils.isEmpty(img) && !uploadimgs.contains(img) && !img.contains("http")) {
                                    //上传图片
                                    uploadimgs.add(img);
                                }
                            }
                        }
                    }
                }

                Log.e(TAG, "2answerCardInfo>>>>>>>>>>>>>>>>>>>>>>" + answerCardInfo.toString());
                Log.e(TAG, "uploadimgs>>>>>>>>>>>>>>>>" + uploadimgs.toString());
                // With nothing local to upload, the card goes out directly as a SettingAnswerSheet
                // command wrapped in SendAnswerCardConfig. Only a successful send posts message 0,
                // which closes this screen; after a failed send the screen stays as it is.
                if (uploadimgs.size() < 1) {
                    SendAnswerCardConfig sendAnswerSettingGroup = new SendAnswerCardConfig();

                    sendAnswerSettingGroup.setConfig(answerCardInfo);
                    boolean sendsucess = sendData(GsonUtils.getByte(CommandProtocol.SettingAnswerSheet, sendAnswerSettingGroup));
                    if (sendsucess) {
                        mHandler.sendEmptyMessage(0);
                    }
                } else {
                    Log.e(TAG, "uploadimgs.size():>>>>>>>>>>>>>" + uploadimgs.size());
                    // The images are uploaded first. uploadFile passes answerCardInfo along with
                    // them under the same SettingAnswerSheet command, so the card is not sent
                    // separately here.
                    uploadFile();
                }
            }
        });


        answercardOutsideAdapter.setOnAddImageListener(new AnswercardOutsideAdapter.OnAddImageListener() {
            @Override
            public void onAddadapter(ImageAnswerAdapter mInnerAdapter) {
                // Remembers which row's image adapter opened the picker, then hands the picker
                // that row's non-empty paths and a cap of limit selections.
                mAnswerAdapter = mInnerAdapter;
                ArrayList<String> imgs = new ArrayList<>();
                List<String> innerData = mInnerAdapter.getData();
                for (int i = 0; i < innerData.size(); i++) {
                    if (!TextUtils.isEmpty(innerData.get(i))) {
                        imgs.add(innerData.get(i));
                    }

                }
                mData.clear();
                mData.addAll(imgs);
                ImageWallActivity.launchForResult(mInstance, imgs, limit, PHOTO_REQ);
            }

            @Override
            public void onAddImages(int index, List<String> innerData) {

            }

            @Override
            public void onDataFlush(List<AnswerCardDetailInfo.QuestionsBean> questionsBeans) {


                // Reads the adapter's rows rather than the list passed in, and rebuilds
                // answerCardInfo the same way as the submit click, so the field follows every edit
                // and not just the submit.
                List<AnswerCardDetailInfo.QuestionsBean> questions = answercardOutsideAdapter.getDatas();
                answerCardInfo = new AnswerCardInfo();
                List<AnswerCardInfo.QuestionGroups> questionGroupses = new ArrayList<>();
                List<AnswerCardInfo.QuestionGroups.Questions> questionses = new ArrayList<>();


                AnswerCardInfo.QuestionGroups questionGroups = null;
                int type = -1;
                for (int i = 0; i < questions.size(); i++) {
                    AnswerCardDetailInfo.QuestionsBean question = questions.get(i);
                    if (questionGroups == null) {
                        questionGroups = new AnswerCardInfo.QuestionGroups();
                        questionses = new ArrayList<>();
                        questionGroupses.add(questionGroups);
                        questionGroups.setGroupType(question.getType());
                        type = question.getType();


                    }
                    if (type != question.getType()) {
                        Log.e(TAG, "save  A........................" + type);
                        questionGroups = new AnswerCardInfo.QuestionGroups();
                        questionses = new ArrayList<>();
                        questionGroupses.add(questionGroups);
                        type = question.getType();
                    }
                    questionGroups.setGroupType(question.getType());
                    questionGroups.setOptionNum(question.getOptionNum());
                    AnswerCardInfo.QuestionGroups.Questions questions1 = new AnswerCardInfo.QuestionGroups.Questions();
                    if (question.getType() > 2) {
                        //大题
                        if (question.getType() == 3) {
                            //处理填空的4空问题
                            List<String> texts = new ArrayList<>();
                            for (int j = 0; j < 4; j++) {
                                String text = null;
                                try {
                                    text = question.getSubjectiveAnswer().getTexts().get(j);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (TextUtils.isEmpty(text)) {
                                    texts.add("");
                                } else {
                                    texts.add(text);
                                }
                            }
                            questions1.setAnswers(texts);
                        }
                        if (question.getType() == 4) {
                            //大题答案和图片
                            List<String> texts = new ArrayList<>();
                            String text = null;
                            try {
                                text = question.getSubjectiveAnswer().getTexts().get(0);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (TextUtils.isEmpty(text)) {
                                texts.add("");
                            } else {
                                texts.add(text);
                            }

                            questions1.setAnswers(texts);

                            questions1.setAnswerImgs(question.getSubjectiveAnswer().getImages());
                        }
                    } else {
                        //小题
                        if (question.getObjectiveAnswer() != null) {
                            List<String> texts = new ArrayList<>();
                            char[] chars = question.getObjectiveAnswer().toCharArray();
                            for (int k = 0; k < chars.length; k++) {
                                texts.add(String.valueOf(chars[k]));
                            }
                            questions1.setAnswers(texts);
                        }
                    }
                    questions1.setOrder(question.getOrder());
                    questionses.add(questions1);
                    questionGroups.setQuestions(questionses);
                }

                answerCardInfo.setQuestionGroups(questionGroupses);

                // Unlike the submit check, this scan never returns early: it only turns isFull
                // false and leaves the result to the button's look.
                Boolean isFull = true;
                for (int i = 0; i < answerCardInfo.getQuestionGroups().size(); i++) {
                    AnswerCardInfo.QuestionGroups questionGroups1 = answerCardInfo.getQuestionGroups().get(i);
                    if (answerCardInfo.getQuestionGroups().get(i).getGroupType() < 3) {
                        for (int j = 0; j < questionGroups1.getQuestions().size(); j++) {
                            AnswerCardInfo.QuestionGroups.Questions question = questionGroups1.getQuestions().get(j);
                            if (question.getAnswers() == null || question.getAnswers().size() <= 0) {
                                isFull = false;
                            } else {

                                for (int k = 0; k < question.getAnswers().size(); k++) {

                                    if (TextUtils.isEmpty(question.getAnswers().get(k))) {
                                        isFull = false;
                                    }
                                }

                            }
                        }
                    }
                }
                // Pushed look when every objective answer is filled, disabled look otherwise; the
                // button's enabled state is not touched.
                if (isFull) {
                    //设置答案按钮颜色
                    answer_setting.setBackgroundResource(R.drawable.btn_vote_push);
                    answer_setting.setTextColor(Color.parseColor("#FFFFFF"));
                } else {
                    answer_setting.setBackgroundResource(R.drawable.btn_vote_disable);
                    answer_setting.setTextColor(Color.parseColor("#71787F"));
                }

            }
        });


    }

    private UploadFileDialog uploadFileDialog;
    private UploadService uploadService;
    private WaitingDialog waitingDialog;


    /**
     * Builds the dialog once and reuses it for later uploads and retries; its dismiss listener
     * does nothing.
     */
    private UploadFileDialog createUploadDialog() {
        if (uploadFileDialog == null) {
            uploadFileDialog = new UploadFileDialog(mInstance);
            uploadFileDialog.setOnDialogDismissListener(new UploadFileDialog.OnDialogDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
        }
        return uploadFileDialog;
    }


    /**
     * 上传文件
     */
    private void uploadFile() {
        // Snapshot of uploadimgs for the background thread, so a later submit clearing uploadimgs
        // does not change the list being sent. A retry calls this method again and takes a new
        // snapshot.
        final ArrayList<String> uploadFile = new ArrayList<>();
        uploadFile.addAll(uploadimgs);
        createUploadDialog();
        uploadFileDialog.setProgress(0);
        uploadFileDialog.show();
        // The target is the current class IP with the multi big-file port from AppData. A port of
        // 0 is not used and ends with a data error toast and the dialog closed.
        String ip = AppData.getData().getCurrentClassIP();
        int port = AppData.getData().getBigFileListenPort().getMultiBigFileListenPort();
        Log.e(TAG, "ip:" + ip + "port:" + port);
        if (port != 0) {
            uploadService = new UploadService(ip, port);
            uploadService.setOnUploadListener(new UploadService.OnUploadListener() {
                @Override
                public void onStart() {
                    uploadFileDialog.setText(getString(R.string.start_push));
                }

                @Override
                public void onProgress(int progress, int total) {
                    // Multiplies as a long so large byte counts cannot overflow int: 30,000,000 of
                    // 60,000,000 gives 3,000,000,000 / 60,000,000 = 50.
                    int per = (int) (progress * 100L / total);
                    uploadFileDialog.setProgress(per);
                }

                @Override
                public void onResult(String msg) {
                }

                @Override
                public void onSuccess() {
                    // A success restores the retry budget. Once isUpdateFinish is set, a further
                    // success callback only finishes the screen instead of posting
                    // uploadedRunnable again.
                    reconnectNum = 1;
                    if (isUpdateFinish) {
                        finish();
                        return;
                    }
                    uploadFileDialog.setText(getString(R.string.push_success));
                    isUpdateFinish = true;
                    if (null != uploadService) {
                        uploadService.stopUpload();
                        uploadService = null;
                    }
                    uploadFileDialog.setProgress(100);
                    // Dismissal and navigation are posted to mHandler rather than run inside the
                    // listener callback.
                    mHandler.post(uploadedRunnable);

                }

                @Override
                public void onSendSuccess() {

                }

                @Override
                public void onError(String err) {
                    // The service is stopped and cleared in both branches, so a retry builds a new
                    // one. reconnectNum starts at 1.
                    if (null != uploadService) {
                        uploadService.stopUpload();
                        uploadService = null;
                    }
                    // The first error restarts the whole upload and drops the budget to 0. A
                    // second error gives up, restores the budget to 1 for the next submit, closes
                    // the dialog, shows err and relabels the button as resend.
                    if (reconnectNum < 1) {
                        reconnectNum = 1;
                        uploadFileDialog.dismiss();
                        toast(err);
                        answer_setting.setText(R.string.resend);
                    } else {
                        uploadFile();
                        reconnectNum--;
                    }
                }
            });

            new Thread() {
                @Override
                public void run() {

                    // Runs on a new thread. answerCardInfo is read when the thread runs, not when
                    // uploadFile was called, so an edit in between changes what is sent.
                    Log.e(TAG, answerCardInfo.toString());
                    // Sends the snapshot paths, the camera-sourced paths and the card together
                    // under SettingAnswerSheet, the same command the direct send uses.
                    uploadService.setAnswerCardFilePaths(uploadFile, cameraData, CommandProtocol.SettingAnswerSheet, answerCardInfo);
                    uploadService.startUpload();
                }
            }.start();
        } else {
            toast(getString(R.string.data_error));
            uploadFileDialog.dismiss();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "onActivityResult..............");
        // A cancelled pick or one without data changes nothing.
        if (resultCode == RESULT_OK && requestCode == PHOTO_REQ && data != null) {
            // The picker returns the chosen paths in the "select" extra.
            ArrayList<String> select = data.getStringArrayListExtra("select");
            Log.i(TAG, "select:" + select);
            // An empty or missing selection is ignored as well, so the row keeps its old images.
            if (select != null && !select.isEmpty()) {
                // Pruning runs before mData is replaced, on the row's images left out of this
                // pick, so camera shots of other rows are kept.
                mData.removeAll(select);
                dealCameraData();
                mData.clear();
                mData.addAll(select);
                // The "source" extra defaults to 0; only the value 1 marks a camera pick.
                int from = data.getIntExtra("source", 0);

                // 来源为拍照
                if (from == 1) {
                    // All of select is added, not just the newly taken shots.
                    cameraData.addAll(select);
                }
                Log.e(TAG, "onActivityResult..............mData.size(): " + mData.size());
                Log.e(TAG, "onActivityResult.............. " + mData.toString());
                // The row adapter saved by onAddadapter receives the activity's mData list.
                mAnswerAdapter.changeData(mData);

            }
        }
    }

    /**
     * Drops from cameraData the paths present in mData.
     */
    private void dealCameraData() {
        // Steps i back after each removal so the element that slides into slot i is also checked.
        // cameraData [a,b,c] with mData [b] removes b, sets i back to 0, and the next pass checks
        // c at index 1.
        for (int i = 0; i < cameraData.size(); i++) {
            String item = cameraData.get(i);
            if (mData.contains(item)) {
                cameraData.remove(item);
                i--;
            }
        }
    }

    /**
     * Sizes the title bar height and the title and jump_tv text through ViewUtil for the current
     * screen; 34 and 30 are the values passed to ViewUtil.font.
     */
    @Override
    protected void resetViewSize() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewTitle.getLayoutParams();
        params.height = ViewUtil.titleHeight(mInstance);
        viewTitle.setLayoutParams(params);
        tvTitle.setTextSize(ViewUtil.font(mInstance, 34));
        jump_tv.setTextSize(ViewUtil.font(mInstance, 30));
    }


    /**
     * EventBus delivers AnswerCardDetailInfo events here on the main thread; the body does nothing
     * with them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AnswerCardDetailInfo answerCardDetailInfo) {
    }


    /**
     * Retry budget shared by the upload callbacks. onError spends it and onSuccess restores it.
     */
    private int reconnectNum = 1;

    /**
     * Last step after a successful upload. A failure to dismiss the dialog is only logged, so the
     * toast, finish and start of the detail screen with detailType 0 still happen.
     */
    private Runnable uploadedRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "T: 上传成功");
            try {
                uploadFileDialog.dismiss();
            } catch (Exception e) {
                CCLog.d(TAG, e.toString());
            }
            toast(R.string.push_success);
            finish();
            Intent intent = new Intent(mInstance, AnswerCardDetailActivity.class);
            intent.putExtra("detailType", 0);
            startActivity(intent);
        }
    };

    /**
     * Set by the first onSuccess so that later success callbacks only finish the screen.
     */
    private boolean isUpdateFinish = false;

    /**
     * Created together with the activity. Message 0, sent after a successful direct send, closes
     * this screen and opens the detail screen with detailType 0, the same target uploadedRunnable
     * uses.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                finish();
                Intent intent = new Intent(mInstance, AnswerCardDetailActivity.class);
                intent.putExtra("detailType", 0);
                startActivity(intent);
            }
        }
    };

    /**
     * Loads rows from a detail info when one is given, then rebuilds answerCardInfo and restyles
     * the button from whatever rows the adapter holds. A null argument keeps the current rows.
     */
    public void flushdata(AnswerCardDetailInfo answerCardDetailInfo){

        if (null != answerCardDetailInfo) {
            answercardOutsideAdapter.setData(answerCardDetailInfo.getQuestions());

        }

        if(null != answercardOutsideAdapter){

            List<AnswerCardDetailInfo.QuestionsBean> questions = answercardOutsideAdapter.getDatas();
            answerCardInfo = new AnswerCardInfo();
            List<AnswerCardInfo.QuestionGroups> questionGroupses = new ArrayList<>();
            List<AnswerCardInfo.QuestionGroups.Questions> questionses = new ArrayList<>();


            AnswerCardInfo.QuestionGroups questionGroups = null;
            int type = -1;
            // Same grouping and answer mapping as the submit click and onDataFlush. A change to
            // how rows map to groups has to be made in all three copies to keep the button look in
            // line with the card that is sent.
            for (int i = 0; i < questions.size(); i++) {
                AnswerCardDetailInfo.QuestionsBean question = questions.get(i);
                if (questionGroups == null) {
                    questionGroups = new AnswerCardInfo.QuestionGroups();
                    questionses = new ArrayList<>();
                    questionGroupses.add(questionGroups);
                    questionGroups.setGroupType(question.getType());
                    type = question.getType();
                }
                if (type != question.getType()) {
                    Log.e(TAG, "save  A........................" + type);
                    questionGroups = new AnswerCardInfo.QuestionGroups();
                    questionses = new ArrayList<>();
                    questionGroupses.add(questionGroups);
                    type = question.getType();
                }

                questionGroups.setGroupType(question.getType());
                questionGroups.setOptionNum(question.getOptionNum());
                AnswerCardInfo.QuestionGroups.Questions questions1 = new AnswerCardInfo.QuestionGroups.Questions();
                if (question.getType() > 2) {
                    //大题
                    if (question.getType() == 3) {
                        //处理填空的4空问题
                        List<String> texts = new ArrayList<>();
                        for (int j = 0; j < 4; j++) {
                            String text = null;
                            try {
                                text = question.getSubjectiveAnswer().getTexts().get(j);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (TextUtils.isEmpty(text)) {
                                texts.add("");
                            } else {
                                texts.add(text);
                            }
                        }
                        questions1.setAnswers(texts);
                    }
                    if (question.getType() == 4) {
                        //大题答案和图片
                        List<String> texts = new ArrayList<>();
                        String text = null;
                        try {
                            text = question.getSubjectiveAnswer().getTexts().get(0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (TextUtils.isEmpty(text)) {
                            texts.add("");
                        } else {
                            texts.add(text);
                        }

                        questions1.setAnswers(texts);

                        questions1.setAnswerImgs(question.getSubjectiveAnswer().getImages());
                    }
                } else {
                    //小题
                    if (question.getObjectiveAnswer() != null) {
                        List<String> texts = new ArrayList<>();
                        char[] chars = question.getObjectiveAnswer().toCharArray();
                        for (int k = 0; k < chars.length; k++) {
                            texts.add(String.valueOf(chars[k]));
                        }
                        questions1.setAnswers(texts);
                    }
                }
                questions1.setOrder(question.getOrder());
                questionses.add(questions1);
                questionGroups.setQuestions(questionses);
            }

            answerCardInfo.setQuestionGroups(questionGroupses);

            Log.e(TAG, "answerCardInfo>>>>>>>>>>>>>>>>>>>>>>" + answerCardInfo.toString());

            //判断小题答案是否都填了
            Boolean isFull = true;
            // Same fill check as onDataFlush: groups of type below 3 need at least one answer per
            // question and no empty entry.
            for (int i = 0; i < answerCardInfo.getQuestionGroups().size(); i++) {
                AnswerCardInfo.QuestionGroups questionGroups1 = answerCardInfo.getQuestionGroups().get(i);
                if (answerCardInfo.getQuestionGroups().get(i).getGroupType() < 3) {
                    for (int j = 0; j < questionGroups1.getQuestions().size(); j++) {
                        AnswerCardInfo.QuestionGroups.Questions question = questionGroups1.getQuestions().get(j);
                        if (question.getAnswers() == null || question.getAnswers().size() <= 0) {
                            isFull = false;
                        } else {

                            for (int k = 0; k < question.getAnswers().size(); k++) {

                                if (TextUtils.isEmpty(question.getAnswers().get(k))) {
                                    isFull = false;
                                }
                            }

                        }
                    }
                }
            }
            // initParams calls this before setContentView has found the button; initView then
            // gives it its starting look.
            if (answer_setting == null) return;
            // Pushed look only when every objective answer is filled.
            if (isFull) {
                //设置答案按钮颜色
                answer_setting.setBackgroundResource(R.drawable.btn_vote_push);
                answer_setting.setTextColor(Color.parseColor("#FFFFFF"));
            } else {
                answer_setting.setBackgroundResource(R.drawable.btn_vote_disable);
                answer_setting.setTextColor(Color.parseColor("#71787F"));
            }
        }

    }


    /**
     * Defers to the base behaviour only; no dialog, upload or pending send is touched here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
