package com.cylalix.eschoolbag.mobclass.ui.authorize;

/**
 * Reply of the terminal polling request (AuthActions.POST_USERINFO). boardEntry: "0" not yet
 * acted on the class board, "1" entered, "2" cancelled; loginStatus "1" = logged in; scan holds
 * the class's connect text. Field names are the JSON keys.
 */
public class AuthClassBean {
    private String result;
    private String boardEntry;
    private String loginStatus;
    private String scan;

    public String getResult() {
        return result;
    }

    public String getBoardEntry() {
        return boardEntry;
    }

    public String getLoginStatus() {
        return loginStatus;
    }

    public String getScan() {
        return scan;
    }
}
