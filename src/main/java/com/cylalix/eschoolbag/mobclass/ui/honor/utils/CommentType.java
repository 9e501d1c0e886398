/*
 * Lists the comment kinds the honor screens know. Each has a numeric type, a drawable, a tip
 * string resource, a title string resource and, for most, an image id string. Two static maps
 * index the constants by type and by image id. getCommentType and getComment_Type look them up and
 * return null when nothing matches. HonorComment uses these lookups to pair the comment data it is
 * given with local drawables and titles.
 */
package com.cylalix.eschoolbag.mobclass.ui.honor.utils;

import com.cylalix.eschoolbag.mobclass.R;

import java.util.HashMap;
import java.util.Map;

public enum CommentType {

    /**
     * comment1 to comment6, comment_defaule0 and comment11 to comment16 use one_score as their
     * tip. comment7 to comment10, comment17, comment18 and comment_defaule1 use one_score2.
     */
    comment1          (1,"2a8ba63073f711e885b000fec0a81ec8",R.drawable.honor_comment1,R.string.one_score,R.string.honor_comment1),
    comment2          (2,"2a88d49a73f711e885b000fec0a81ec8",R.drawable.honor_comment2,R.string.one_score,R.string.honor_comment2),
    comment3          (3,"2a8fefd273f711e885b000fec0a81ec8",R.drawable.honor_comment3,R.string.one_score,R.string.honor_comment3),
    comment4          (4,"2a8490be73f711e885b000fec0a81ec8",R.drawable.honor_comment4,R.string.one_score,R.string.honor_comment4),
    comment5          (5,"2a86c0d973f711e885b000fec0a81ec8",R.drawable.honor_comment5,R.string.one_score,R.string.honor_comment5),
    comment6          (6,"2a82733e73f711e885b000fec0a81ec8",R.drawable.honor_comment6,R.string.one_score,R.string.honor_comment6),
    /**
     * The two default constants have no image id and are in neither map below, so lookups never
     * return them. comment_defaule0 reuses comment6's title.
     */
    comment_defaule0 (0,R.drawable.honor_comment_default0,R.string.one_score,R.string.honor_comment6),
    comment_defaule1 (-1,R.drawable.honor_comment_default1,R.string.one_score2,R.string.honor_comment9),
    comment7          (7,"2a9c6f3273f711e885b000fec0a81ec8",R.drawable.honor_comment7,R.string.one_score2,R.string.honor_comment7),
    comment8          (8,"2a9a842373f711e885b000fec0a81ec8",R.drawable.honor_comment8,R.string.one_score2,R.string.honor_comment8),
    comment9          (9,"2a91fbd673f711e885b000fec0a81ec8",R.drawable.honor_comment9,R.string.one_score2,R.string.honor_comment9),
    comment10         (10,"2a95c01f73f711e885b000fec0a81ec8",R.drawable.honor_comment10,R.string.one_score2,R.string.honor_comment10),
    comment11         (357661099,"c87617bb73f611e885b000fec0a81ec8",R.drawable.honor_comment357661099,R.string.one_score,R.string.honor_comment357661099),
    comment12         (1628503335,"2a79362c73f711e885b000fec0a81ec8",R.drawable.honor_comment1628503335,R.string.one_score,R.string.honor_comment1628503335),
    comment13         (1669791622,"2a8de8e173f711e885b000fec0a81ec8",R.drawable.honor_comment1669791622,R.string.one_score,R.string.honor_comment1669791622),
    comment14         (1867526559,"2a7b89f473f711e885b000fec0a81ec8",R.drawable.honor_comment1867526559,R.string.one_score,R.string.honor_comment1867526559),
    comment15         (1945278685,"2a7756f173f711e885b000fec0a81ec8",R.drawable.honor_comment1945278685,R.string.one_score,R.string.honor_comment1945278685),
    comment16         (2037771468,"2a7f0c5373f711e885b000fec0a81ec8",R.drawable.honor_comment2037771468,R.string.one_score,R.string.honor_comment2037771468),
    comment17         (1386462507,"2a97afa873f711e885b000fec0a81ec8",R.drawable.honor_comment1386462507,R.string.one_score2,R.string.honor_comment1386462507),
    comment18         (2020552513,"2a93d7f173f711e885b000fec0a81ec8",R.drawable.honor_comment2020552513,R.string.one_score2,R.string.honor_comment2020552513);
    
    /**
     * Enum constants are created before static fields, so this initializer can read them. All 18
     * types are distinct, so each put keeps its own key. A new constant is only found by
     * getCommentType if a put is added here too.
     */
    private static Map<Integer,CommentType> CommentMap = new HashMap<Integer,CommentType>(){
        {
            put(comment1.getType(), comment1);
            put(comment2.getType(), comment2);
            put(comment3.getType(), comment3);
            put(comment4.getType(), comment4);
            put(comment5.getType(), comment5);
            put(comment6.getType(), comment6);
            put(comment7.getType(), comment7);
            put(comment8.getType(), comment8);
            put(comment9.getType(), comment9);
            put(comment10.getType(), comment10);
            put(comment11.getType(), comment11);
            put(comment12.getType(), comment12);
            put(comment13.getType(), comment13);
            put(comment14.getType(), comment14);
            put(comment15.getType(), comment15);
            put(comment16.getType(), comment16);
            put(comment17.getType(), comment17);
            put(comment18.getType(), comment18);
        }
    };            
    
      /**
       * Returns null for unknown types, including 0 and -1.
       */
      public static CommentType getCommentType(int type) {
        return CommentMap.get(type);
    }
    
    /**
     * These fields are changed through public setters. Since each constant is a single shared
     * instance, a setter changes the value for every user of that constant.
     */
    private int type;
    private int headId;
    private int tips;
    private int title;
    /**
     * No constructor sets titleStr, so getTitleStr returns null until setTitleStr is called.
     */
    private String titleStr;
    private String imageId;

    /**
     * Keyed by image id; every constant put here has one.
     */
    private static Map<String,CommentType> CommentTypeMap = new HashMap<String,CommentType>(){
        {
            put(comment1.getImageId(), comment1);
            put(comment2.getImageId(), comment2);
            put(comment3.getImageId(), comment3);
            put(comment4.getImageId(), comment4);
            put(comment5.getImageId(), comment5);
            put(comment6.getImageId(), comment6);
            put(comment7.getImageId(), comment7);
            put(comment8.getImageId(), comment8);
            put(comment9.getImageId(), comment9);
            put(comment10.getImageId(), comment10);
            put(comment11.getImageId(), comment11);
            put(comment12.getImageId(), comment12);
            put(comment13.getImageId(), comment13);
            put(comment14.getImageId(), comment14);
            put(comment15.getImageId(), comment15);
            put(comment16.getImageId(), comment16);
            put(comment17.getImageId(), comment17);
            put(comment18.getImageId(), comment18);
        }
    };

    /**
     * Returns null when the id is unknown or null.
     */
    public static CommentType getComment_Type(String imageId) {
        return CommentTypeMap.get(imageId);
    }


    /**
     * Leaves imageId null, which the two default constants rely on.
     */
    CommentType(int type,int headId,int tips,int title) {
        setTips(tips);
        setType(type);
        setHeadId(headId);
        setTitle(title);

    }

    CommentType(int type, String imageId,int headId,int tips,int title) {
        setTips(tips);
        setType(type);
        setHeadId(headId);
        setTitle(title);
        setImageId(imageId);

    }

    /**
     * Leaves title at 0 and imageId null.
     */
    CommentType(int type,int headId,int tips) {
        setTips(tips);
        setType(type);
        setHeadId(headId);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }


    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }


    public int getHeadId() {
        return headId;
    }

    public void setHeadId(int headId) {
        this.headId = headId;
    }

    public int getTips() {
        return tips;
    }

    public void setTips(int tips) {
        this.tips = tips;
    }

    public int getTitle() {
        return title;
    }

    public void setTitle(int title) {
        this.title = title;
    }

    public String getTitleStr() {
        return titleStr;
    }

    public void setTitleStr(String titleStr) {
        this.titleStr = titleStr;
    }
}
