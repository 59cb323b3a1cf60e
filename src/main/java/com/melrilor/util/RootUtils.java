package com.melrilor.util;

import java.io.DataOutputStream;
import java.io.File;

/**
 *  Root utils class...
 */
public final class RootUtils {

    /** State.*/
    private static int rootState = -1;

    /**
     * Runs command as root (if available) and returns true if the command
     * could be run without an exception
     *
     * @param command
     *            Command to execute
     * @return True if command execution raised no exception
     */
    private static boolean runAsRoot(String command) {

        Process process = null;
        DataOutputStream os = null;

        try {
            // The command is written to su's standard input, followed by exit so the shell ends
            // and waitFor returns.
            process = Runtime.getRuntime().exec("su");
            os = new DataOutputStream(process.getOutputStream());
            os.writeBytes(command + "\n");
            os.writeBytes("exit\n");
            os.flush();
            // Success means only that no exception was thrown; the command's exit status is not
            // checked.
            process.waitFor();

        } catch (Exception ex) {
            Logger.logVerbose("*** DEBUG ***", "ROOT REE" +
                    ex.getMessage());
            return false;
        } finally {
            try {
                if (os != null)
                    os.close();

                // Errors here, including a null process when exec failed, are ignored.
                process.destroy();
            } catch (Exception e) {
            }
        }

        Logger.logVerbose("*** DEBUG ***", "Root SUC ");
        return true;
    }

    /**
     * Checks if binary "su" is available at the device...
     *
     * @return <b>true</b> if SU binary is existing <br/>
     *         <b>false<b/> if something went wrong and SU is unavailable
     *
     */
    private static boolean isSuBinaryPresent() {

        // rootState caches the result for the process: -1 not yet checked, 1 su found, 0 not
        // found.
        if(rootState == 1)
            return true;
        if(rootState == 0)
            return false;

        String[] paths = {"/system/bin/",
                "/system/xbin/",
                "/system/sbin/",
                "/sbin/",
                "/vendor/bin/"
        };

        try {
            for (String path : paths) {
                File su = new File(path + "su");
                if (su.exists()){
                    rootState = 1;
                    return true;
                }

            }
        } catch (Exception e) {
        }
        rootState = 0;
        return false;
    }

    /**
     * Quotes a value for the shell so that it is passed as a single argument
     */
    private static String shellQuote(String value){
        // Wraps in single quotes and turns each embedded quote into '\'', so it's becomes
        // 'it'\''s'; null becomes 'null'.
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }

    public static boolean copyFileAsRoot(String source, String destination){

        boolean success = false;

        try{
            // Runs only when an su file exists in one of the fixed paths.
            if(isSuBinaryPresent()){
                success = runAsRoot("cat " + shellQuote(source) + " > " + shellQuote(destination));
            }
        }catch (Exception e){
        }

        return success;
    }
}
