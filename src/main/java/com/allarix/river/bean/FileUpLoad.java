/*
 * Holds the outcome of a file upload as an int result, a message, a file path and a rows string.
 */
package com.allarix.river.bean;

public class FileUpLoad {

    public int result;
    public String msg;
    public String filePath;
    public String rows;

    /**
     * Null strings print as the text null, so an unset object renders as FileUpLoad{result=0,
     * msg='null', filePath='null', rows='null'}.
     */
    @Override
    public String toString() {
        return "FileUpLoad{" +
                "result=" + result +
                ", msg='" + msg + '\'' +
                ", filePath='" + filePath + '\'' +
                ", rows='" + rows + '\'' +
                '}';
    }
}
