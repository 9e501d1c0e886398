/*
 * Keeps two static lists of comment entries for the honor screens, a praise list and a desired
 * list. Each list is built from built-in CommentType defaults or from the CommentModel data passed
 * to its setter. Each setter clears its list and refills it. Entries without an image id are
 * looked up locally by type, the others by image id, and a default drawable is used when no
 * CommentType matches. Each getter returns its cached list, swapping in getHead's defaults when
 * the list is null or empty. The lists are returned by reference, so a caller that changes one
 * changes the cache.
 */
package com.cylalix.eschoolbag.mobclass.ui.honor.utils;

import android.text.TextUtils;
import android.util.Log;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.ui.honor.bean.CommentModel;

import java.util.ArrayList;
import java.util.List;

public class HonorComment {

    /**
     * Cache behind getPraiseList and setPraiseList; it stays null until one of them runs.
     */
    public static List<CommentInfo> Praiseinfos;

    public static List<CommentType> PraiseList;

    public static List<CommentInfo> Desiredinfos;

    public static List<CommentType> DesiredList;

    public static List<CommentInfo> getPraiseList() {
        // A null or empty list brings in the six built-in praise entries. So a setter given no
        // data leads back to the defaults on the next get.
        if(Praiseinfos == null || Praiseinfos.isEmpty())
            Praiseinfos = HonorComment.getHead(0);
        return Praiseinfos;
    }

    public static void setPraiseList(List<CommentModel> data) {
        if(Praiseinfos ==  null)
            Praiseinfos = new ArrayList<CommentInfo>();
        // Cleared even when data is null or empty.
        Praiseinfos.clear();
        if(data != null && !data.isEmpty()){
            for (int i = 0; i < data.size(); i++) {
                CommentModel commentModel = data.get(i);
                Log.e("vvvvvvvvvvvvvvvvvvvvv","model:    "+commentModel.toString());
                Log.e("vvvvvvvvvvvvvvvvvvvvv","model.getImageId():    "+commentModel.getImageId());
                // Without an image id, a known type takes all its display data from CommentType
                // with a fixed score of 1, ignoring the model's title and score. An unknown type
                // keeps the model's type, title and score with the default drawable.
                if(TextUtils.isEmpty(commentModel.getImageId())){//为空时按type查本地类型
                    CommentType type = CommentType.getCommentType(commentModel.getType());
                    if(type != null) {
                        Praiseinfos.add(new CommentInfo(type.getType(), type.getHeadId(), type.getTips(), type.getTitle(), type.getTitleStr(), 1));
                    }else{
                        Praiseinfos.add(new CommentInfo(commentModel.getType(), R.drawable.honor_comment_default0, 0, 0, commentModel.getTitle(), commentModel.getScore()));
                    }
                }else {//按imageId查图片，名称和分数取自服务器数据
                    Log.e("vvvvvvvvvvvvvvvvvvvvv","model.getImageId():"+commentModel.getImageId());
                    // Only the drawable comes from the matching CommentType. The type also stays
                    // the model's, and the tip and title resources are 0.
                    CommentType type = CommentType.getComment_Type(commentModel.getImageId());
                    if (type != null) {
                        Log.w("vvvvvvvvvvvvvvvvvvvvv", "type.getTitleStr():"+type.getTitleStr()+"   model.getTitle():"+commentModel.getTitle());
                        Praiseinfos.add(new CommentInfo(commentModel.getType(), type.getHeadId(), 0, 0, commentModel.getTitle(), commentModel.getScore()));
                    } else
                        Praiseinfos.add(new CommentInfo(commentModel.getType(), R.drawable.honor_comment_default0, 0, 0, commentModel.getTitle(), commentModel.getScore()));
                }
            }
        }
    }

    public static List<CommentInfo> getDesiredList() {
        // A null or empty list falls back to the four built-in entries, comment7 to comment10.
        if(Desiredinfos == null || Desiredinfos.isEmpty())
            Desiredinfos = HonorComment.getHead(1);
        return Desiredinfos;
    }

    public static void setDesiredList(List<CommentModel> data) {
        if(Desiredinfos ==  null)
            Desiredinfos = new ArrayList<CommentInfo>();
        Desiredinfos.clear();
        if(data != null && !data.isEmpty()){
            for (int i = 0; i < data.size(); i++) {
                CommentModel commentModel = data.get(i);
                Log.e("vvvvvvvvvvvvvvvvvvvvv","model:    "+commentModel.toString());
                // Works as in setPraiseList, except that a known type gets score -1 and the
                // fallbacks use honor_comment_default1.
                if(TextUtils.isEmpty(commentModel.getImageId())) {
                    CommentType type = CommentType.getCommentType(commentModel.getType());
                    if(type != null) {
                        Desiredinfos.add(new CommentInfo(type.getType(), type.getHeadId(), type.getTips(), type.getTitle(), type.getTitleStr(), -1));
                    }else{
                        Desiredinfos.add(new CommentInfo(commentModel.getType(), R.drawable.honor_comment_default1, 0, 0, commentModel.getTitle(), commentModel.getScore()));
                    }
                }else {//按imageId查图片，名称和分数取自服务器数据
                    CommentType type = CommentType.getComment_Type(commentModel.getImageId());
                    if (type != null)
                        Desiredinfos.add(new CommentInfo(commentModel.getType(), type.getHeadId(), 0, 0, commentModel.getTitle(), commentModel.getScore()));
                    else
                        Desiredinfos.add(new CommentInfo(commentModel.getType(), R.drawable.honor_comment_default1, 0, 0, commentModel.getTitle(), commentModel.getScore()));
                }
            }
        }
    }

    /**
     * Type 0 gives comment1 to comment6 with score 1; any other value gives comment7 to comment10
     * with score -1. A new list is built on each call. titleStr is passed on as CommentType holds
     * it, which is null unless it was set.
     */
    public static List<CommentInfo> getHead(int type){
        List<CommentInfo> list = new ArrayList<>();
        if(type == 0) {
            list.add(new CommentInfo(CommentType.comment1.getType(), CommentType.comment1.getHeadId(), CommentType.comment1.getTips(), CommentType.comment1.getTitle(), CommentType.comment1.getTitleStr(), 1));
            list.add(new CommentInfo(CommentType.comment2.getType(), CommentType.comment2.getHeadId(), CommentType.comment2.getTips(), CommentType.comment2.getTitle(), CommentType.comment2.getTitleStr(), 1));
            list.add(new CommentInfo(CommentType.comment3.getType(), CommentType.comment3.getHeadId(), CommentType.comment3.getTips(), CommentType.comment3.getTitle(), CommentType.comment3.getTitleStr(), 1));
            list.add(new CommentInfo(CommentType.comment4.getType(), CommentType.comment4.getHeadId(), CommentType.comment4.getTips(), CommentType.comment4.getTitle(), CommentType.comment4.getTitleStr(), 1));
            list.add(new CommentInfo(CommentType.comment5.getType(), CommentType.comment5.getHeadId(), CommentType.comment5.getTips(), CommentType.comment5.getTitle(), CommentType.comment5.getTitleStr(), 1));
            list.add(new CommentInfo(CommentType.comment6.getType(), CommentType.comment6.getHeadId(), CommentType.comment6.getTips(), CommentType.comment6.getTitle(), CommentType.comment6.getTitleStr(), 1));
        }else {
            list.add(new CommentInfo(CommentType.comment7.getType(), CommentType.comment7.getHeadId(), CommentType.comment7.getTips(), CommentType.comment7.getTitle(), CommentType.comment7.getTitleStr(), -1));
            list.add(new CommentInfo(CommentType.comment8.getType(), CommentType.comment8.getHeadId(), CommentType.comment8.getTips(), CommentType.comment8.getTitle(), CommentType.comment8.getTitleStr(), -1));
            list.add(new CommentInfo(CommentType.comment9.getType(), CommentType.comment9.getHeadId(), CommentType.comment9.getTips(), CommentType.comment9.getTitle(), CommentType.comment9.getTitleStr(), -1));
            list.add(new CommentInfo(CommentType.comment10.getType(), CommentType.comment10.getHeadId(), CommentType.comment10.getTips(), CommentType.comment10.getTitle(), CommentType.comment10.getTitleStr(), -1));
        }
        return list;
    }
}
