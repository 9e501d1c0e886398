/*
 * Reports a device's model, version, phone version, model name and course number as a status
 * payload, filled in through the constructors or the setters.
 */
package com.cylalix.eschoolbag.mobclass.service.model.command;

public class SendPhoneStatus {
    private String model;
    private String version;
    private String phoneVersion;
    private String phoneModelName;
    /**
     * Only the four-argument constructor fills this in; otherwise it must be set with
     * setCourseNum.
     */
    private String courseNum;

    /**
     * Sets only the model; the other four fields stay null.
     */
    public SendPhoneStatus(String model) {
        setModel(model);
    }
    
    /**
     * Note the order: phoneVersion comes second and version third. The model is copied into both
     * model and phoneModelName.
     */
    public SendPhoneStatus(String model, String phoneVersion, String version){
        this.setModel(model);
        this.setVersion(version);
        this.setPhoneVersion(phoneVersion);
        this.setPhoneModelName(model);
    }

    /**
     * Same as the three-argument form, plus the course number.
     */
    public SendPhoneStatus(String model, String phoneVersion, String version,String courseNum) {
        this.setModel(model);
        this.setVersion(version);
        this.setPhoneVersion(phoneVersion);
        this.setPhoneModelName(model);
        this.setCourseNum(courseNum);
    }


    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getPhoneVersion() {
        return phoneVersion;
    }

    public void setPhoneVersion(String phoneVersion) {
        this.phoneVersion = phoneVersion;
    }

    public String getPhoneModelName() {
        return phoneModelName;
    }

    public void setPhoneModelName(String phoneModelName) {
        this.phoneModelName = phoneModelName;
    }

    public String getCourseNum() {
        return courseNum;
    }

    public void setCourseNum(String courseNum) {
        this.courseNum = courseNum;
    }
}
