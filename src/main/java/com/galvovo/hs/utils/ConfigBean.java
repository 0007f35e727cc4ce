/*
 * The remote config as Gson reads it, shaped like ConfigSPUtils' default JSON: display flags, a
 * size value and the English and Japanese text blocks. WelcomeActivity parses the server's answer
 * into it to tell a usable config from a malformed one.
 */
package com.galvovo.hs.utils;

public class ConfigBean {

    private boolean chine_show;
    private boolean show;
    private int show_size;
    private English english;
    private Japanese japanese;

    public static class English {
        private String button_text;
        private String button_text_720;
        private String dialog_message;
        private String dialog_message_720;
        private String email;
        private String email_title;
        private String email_title_720;
        private String email_message;
        private String email_message_720;
    }

    public static class Japanese {
        private String button_text;
        private String dialog_message;
        private String email;
        private String email_title;
        private String email_message;
    }
}
