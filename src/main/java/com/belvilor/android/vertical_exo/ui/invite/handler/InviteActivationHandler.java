/*
 * Stores an activation code in a file named ac_code, whose path is the getAppDir() string with
 * that name appended. saveActivationCode replaces any earlier file. isActivation reads the file
 * back and returns true only when its first line is non-empty, so it stays false until a save
 * writes a non-empty code.
 */
package com.belvilor.android.vertical_exo.ui.invite.handler;

import android.text.TextUtils;

import com.belvilor.android.framework.utils.FileHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class InviteActivationHandler {
    private static final String FILE_NAME = "ac_code";

    public static void saveActivationCode(String code) {
        File file = new File(FileHelper.getAppDir() + FILE_NAME);
        if (file.exists()){
            file.delete();
        }
        if (!file.exists()) {
            // A failure here only prints a stack trace; the FileWriter below still tries to open
            // the file.
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        FileWriter fileWriter = null;

        try {
            fileWriter = new FileWriter(file);
            // A null code makes write throw a NullPointerException, which this catch for
            // IOException does not handle.
            fileWriter.write(code);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // close flushes the buffered characters, so skipping it could leave the file empty.
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static boolean isActivation() {
        boolean ret = false;
        File file = new File(FileHelper.getAppDir() + FILE_NAME);
        // try-with-resources closes the reader. A missing file throws FileNotFoundException, which
        // is caught below, so ret stays false.
        try (BufferedReader bufferedReader = new BufferedReader(new FileReader(file))) {
            String code = bufferedReader.readLine();
            // Only the first line counts: an empty file gives null from readLine, and both null
            // and an empty line leave ret false.
            if (!TextUtils.isEmpty(code)) {
                ret = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
}
