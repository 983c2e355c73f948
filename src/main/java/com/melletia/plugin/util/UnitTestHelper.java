package com.melletia.plugin.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class UnitTestHelper {
    /**
     * The log is appended on the reader thread and read by GetLog on other threads; StringBuffer
     * synchronizes each call.
     */
    private static StringBuffer log = new StringBuffer();

    private static Process logProcess;

    /**
     * Clears logcat, then collects Unity-tagged lines on a background thread until the stream
     * ends. A later call ends the previous logcat process. Errors stop the collection silently.
     */
    public static void StartLogging() {
        Thread t = new Thread(
                new Runnable() {

                    @Override
                    public void run() {
                        try {
                            Process clearP = Runtime.getRuntime().exec(
                                    "logcat -c");
                            clearP.waitFor();
                            if (logProcess != null) logProcess.destroy();
                            logProcess = Runtime.getRuntime().exec("logcat -s Unity");
                            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(logProcess.getInputStream()));
                            String line = "";
                            while ((line = bufferedReader.readLine()) != null) {
                                log.append(line);
                                log.append("\n");
                            }
                        } catch (IOException  | InterruptedException e) {
                        }
                    }
                });
        t.start();
    }

    public static String GetLog()
    {
        return log.toString();
    }
}
