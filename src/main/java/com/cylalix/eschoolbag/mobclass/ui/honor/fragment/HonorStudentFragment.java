/*
 * Shows the class honor list as one column of students, with a made-up whole-class entry first,
 * and lets a letter sidebar and a name search move through it. setData builds mData with that
 * entry at index 0 followed by the students. The search and cancel paths hand all of mData, or a
 * filtered part of it, to setStudent. Touching a sidebar letter sorts a copy of mData, keeps the
 * whole-class entry in front, and scrolls rvHonor to the first name whose initial matches.
 * getFirstLetter and convert turn a Chinese character into a pinyin initial through its GBK bytes.
 */
package com.cylalix.eschoolbag.mobclass.ui.honor.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;
import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassHeartBeatStudentBean;
import com.cylalix.eschoolbag.mobclass.ui.honor.SideBar;
import com.cylalix.eschoolbag.mobclass.ui.honor.adapter.HonorAdapter;
import com.cylalix.eschoolbag.mobclass.ui.honor.adapter.HonorStudentAdapter;
import com.cylalix.eschoolbag.mobclass.ui.honor.adapter.IHonorListener;
import com.cylalix.eschoolbag.mobclass.ui.honor.bean.HonorBean;
import com.cylalix.eschoolbag.mobclass.ui.honor.bean.SortBean;
import com.cylalix.eschoolbag.mobclass.ui.honor.utils.HonorHead;
import com.cylalix.eschoolbag.mobclass.ui.honor.utils.SortName;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HonorStudentFragment extends HonorFragment implements IHonorListener {
    /**
     * Holds the whole-class entry at index 0, then the students from the last setData call. The
     * sidebar handler reads element 0, so this list must not be empty when a letter is touched.
     */
    private List<HonorBean> mData = new ArrayList<>();
    /**
     * Maps the key "all" and each student id to an avatar drawable. A later put for a repeated id
     * replaces the earlier drawable.
     */
    private Map<String,Integer> mHeadId = new HashMap<>();

    /**
     * Creates the fragment with an empty argument Bundle.
     */
    public static HonorStudentFragment newInstance(){
        HonorStudentFragment fragment = new HonorStudentFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public HonorAdapter getAdapter() {
        return new HonorStudentAdapter(mInstance);
    }

    @Override
    public void initHeadId() {
        // The whole-class entry gets a fixed avatar, while each student gets one drawn at random
        // by HonorHead, so a student's avatar can change between calls.
        mHeadId.put("all",R.drawable.honor_head0);
        List<ClassHeartBeatStudentBean> students = AppData.getData().getCurrentClassStudents();
        for (int i = 0; i < students.size(); i++) {
            mHeadId.put(students.get(i).getsId(), HonorHead.getStudentHead());
        }
        setHeadID(mHeadId);
    }

    @Override
    public void bindWidget(View view) {
        super.bindWidget(view);
        // One name per row, with no gaps between rows or columns.
        rvHonor.setNumColumns(1);
        ViewUtil.margins_x(mInstance,1,0,1,0,rvHonor);
        rvHonor.setHorizontalSpacing(ViewUtil.x(mInstance,0));
        rvHonor.setVerticalSpacing(ViewUtil.x(mInstance,0));
        /**侧边栏点击事件*/
        sidebar.setOnTouchingLetterChangedListener(new  SideBar.OnTouchingLetterChangedListener(){
            @Override
            public void onTouchingLetterChanged(String s) {
                SortName comparator = new SortName();

                // Works on a copy so that sorting leaves mData, and the order it was set in,
                // untouched.
                List<HonorBean> data = new ArrayList<>();
                data.addAll(mData);

                HonorBean all = null;
                // The whole-class entry is taken out before sorting and put back in front, so it
                // stays at position 0 whatever the comparator does.
                if(data.get(0).getId().equals(HonorAdapter.ALL_ID)){
                    all = data.get(0);
                    data.remove(0);
                }
                Collections.sort(data,comparator);
                if(all != null) data.add(0,all);
                Log.e(TAG,"onTouchingLetterChanged $$$$$$$$$$$$$$$$$$$$: data.size():"+data.size());
                //该字母首次出现的位置
                int offset = data.size() > 1 ? 1 : 0;
                // getPositionForSection drops element 0 from the list it scans, so the index it
                // finds is one short of the row in data, and the offset restores it. For example,
                // with data [all, A-name, B-name] and letter B, the scan sees [A-name, B-name],
                // finds 1, and the row is 2. With a single entry nothing is dropped and no offset
                // is added.
                int position =  getPositionForSection(data,s.charAt(0));
                if(position != -1) position += offset;
                Log.e(TAG,"onTouchingLetterChanged ^^^^^^^^^^^^^^^^^^ position:"+position);
                // -1 means no name starts with that letter, and the list then stays where it is.
                if(position != -1){
                    rvHonor.setSelection(position);
                }
            }
        });
    }

    /**
     *  根据section的首个字符获取该字符首次出现的位置
     */
    public int getPositionForSection(List<HonorBean> list,char section){
        Log.i(TAG,"onTouchingLetterChanged section:"+section);
        Log.e(TAG,"onTouchingLetterChanged section: mData.size():"+list.size());
        // Changes the list it is given: when it holds more than one entry, element 0 is removed
        // before the scan. Callers must therefore pass a copy and add 1 to any index found.
        if(list != null&&list.size()>1){
            list.remove(0);
        }
        int i = 0;
        // Any exception during the scan, such as charAt on an empty name, ends it with -1.
        try {
            for (; i < list.size(); i++) {
                String sortStr = list.get(i).getName();
                // Each name's first character is uppercased, then mapped to a pinyin initial if it
                // is a GBK Chinese character. For ASCII characters getFirstLetter gives null and
                // the character itself is compared, so "bob" matches section B. A character
                // outside the table gives '#', which only a '#' section matches.
                char c = sortStr.toUpperCase().charAt(0);
                Character letter = getFirstLetter(c);
                char firstChar = Character.toUpperCase(letter != null ? letter : c);
                Log.i(TAG,"eeeeeeeeeeesortStr:"+sortStr+"   firstChar:"+firstChar+"     section:"+section);
                if(firstChar == section){
                    Log.e(TAG,sortStr+"  onTouchingLetterChanged section:"+section);
                    return i;
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return -1;

    }

    public void setSidebarVisiblity(int visiblity){
        sidebar.setVisibility(visiblity);
    }

    /**
     * 获取GBK中文的首字母
     *
     * @param ch
     * @return char   字母
     */
    public static Character getFirstLetter(char ch) {
        byte[] gbkBytes = null;

            try {
                // If the GBK charset cannot be used, the exception is printed and null is
                // returned.
                gbkBytes = String.valueOf(ch).getBytes("GBK");
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        //判断是否是ASCII字符
        if(gbkBytes[0]<128&&gbkBytes[0]>0) return null;
        // Java bytes are signed, so a first byte of 1 to 127 means an ASCII character, which
        // yields null above. Lead bytes of two-byte GBK characters are negative and reach convert.
        return convert(gbkBytes);

    }

    /**
     * Subtracted from each GBK byte in convert before the two bytes are combined.
     */
    final static int GB_SP_DIFF = 160;
    // 存放国标一级汉字不同读音的起始区位码
    final static int[] secPosValueList = { 1601, 1637, 1833, 2078, 2274,
            2302, 2433, 2594, 2787, 3106, 3212, 3472, 3635, 3722, 3730, 3858,
            4027, 4086, 4390, 4558, 4684, 4925, 5249, 5600 };
    // 存放国标一级汉字不同读音的起始区位码对应读音
    final static char[] firstLetter = { 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h',
            'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'w', 'x',
            'y', 'z' };


    /**
     * 输入GBK汉字字节数组，计算出汉字的首字母
     *
     * @param bytes   汉字字节数组
     * @return char   小写首字母，找不到时为'#'
     */
    private static char convert(byte[] bytes) {
        // '#' is kept when the combined value is below the first table bound or at or above the
        // last one.
        char result = '#';
        int secPosValue = 0;
        int i;

        for (i = 0; i < bytes.length; i++) {
            // The subtraction runs in byte arithmetic and wraps: a lead byte of -80 (unsigned 176)
            // becomes 16. It changes the caller's array in place.
            bytes[i] -= GB_SP_DIFF;
        }
        // For example, adjusted bytes 17 and 5 give 1705. That lies in [1637, 1833), which is
        // index 1, so the result is 'b'.
        secPosValue = bytes[0] * 100 + bytes[1];
        // secPosValueList has one more bound than firstLetter has letters. The 23 passes therefore
        // test every half-open interval [list[i], list[i+1]) without indexing past either array.
        for (i = 0; i < 23; i++) {
            if (secPosValue >= secPosValueList[i]

                    &&

                    secPosValue < secPosValueList[i + 1]) {
                result = firstLetter[i];
                break;
            }
        }

        return result;
    }



    /**setData*/
    public void setData(List<HonorBean> mData,List<SortBean> sortDatas){
        // Builds the whole-class entry: its plus and minus totals are summed over every student
        // passed in, and its sort value is 0.
        HonorBean all = new HonorBean();
        all.setId(HonorAdapter.ALL_ID);
        all.setName(getString(R.string.all_student));
        all.setSort(0);
        // sortDatas is matched to the students by index and must be at least as long as the
        // student list. The passed beans get their sort value set in place.
        for (int i = 0; i < mData.size(); i++) {
            mData.get(i).setSort(sortDatas.get(i).getSort());
            all.setPlusScore(all.getPlusScore() + mData.get(i).getPlusScore());
            all.setSubScore(all.getSubScore() + mData.get(i).getSubScore());
        }
        // The parameter hides the field, hence this.mData. The field is cleared and refilled
        // rather than replaced.
        this.mData.clear();
        this.mData.add(all);
        this.mData.addAll(mData);
        setStudent(this.mData);
    }

    /**搜索学生*/
    @Override
    public void onSearchData(String msg) {
        // An empty query shows the full list, whole-class entry included.
        if(TextUtil.isEmpty(msg)){
            setStudent(mData);
        }else{
            List<HonorBean> partStudent = new ArrayList<>();
            for(int i=0;i<mData.size();i++){
                // A case-sensitive substring match on the name. The whole-class entry is kept too
                // when its name contains the query.
                if(mData.get(i).getName().contains(msg))
                    partStudent.add(mData.get(i));
            }
            setStudent(partStudent);
        }
    }

    @Override
    public void cancelSearch() {
        // Restores the full list last given to setData.
        setStudent(mData);
    }
}
