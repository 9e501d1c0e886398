package com.cylalix.eschoolbag.teachercontroller.bean;

/**
 * 收到的学生作品
 */
public class Writting {
}
