package com.cylalix.eschoolbag.teachercontroller.bean;

/**
 * 断点续传接口传完文件后的回复（Gson 解析，字段名即 JSON 键）：与 UploadFileBean 同一结构
 */
public class FileCallBackBean extends UploadFileBean {
}
