package com.xk72.charles;

import java.util.logging.Logger;

import javax.swing.SwingUtilities;

public final class DwGu
{
    static final Logger LOG = Logger.getLogger("com.xk72.charles.gui.UpdateChecker");
    private static final String DOWNLOAD_URL = "https://www.updates.example/download/";
    private static final String BETA_DOWNLOAD_URL = DOWNLOAD_URL + "beta/";
    private static final String LATEST_AUTO_URL = "https://www.updates.example/latest-auto.do";
    private static final String LATEST_URL = "https://www.updates.example/latest.do";
    private static final String QUERY_FORMAT = "v={0}&jv={1}&jvn={2}&os={3}&osv={4}&int={5}";
    private static final String UPDATE_WARNING_PREFIX = "charles.update.";

    /**
     * Passes the check to FVID through com.xk72.util.HMVI.lcJx, along with whether the user asked
     * for it.
     */
    public static void checkForUpdates(boolean userTriggered)
    {
        com.xk72.util.HMVI.lcJx(new FVID(userTriggered));
    }

    private static void notifyUpdate(String latestVersion, boolean userTriggered)
    {
        // A user-triggered check always notifies. Otherwise it is skipped once "charles.update."
        // plus the version, such as "charles.update.4.6", has been warned.
        if (userTriggered ||
                !CharlesContext.getInstance().getConfiguration().getUserInterfaceConfiguration().alreadyWarned(UPDATE_WARNING_PREFIX + latestVersion))
        {
            // The notice is posted to the Swing event thread.
            SwingUtilities.invokeLater(new GSsJ(latestVersion));
        }
    }

    private static void notifyBeta(boolean userTriggered)
    {
        // The beta notice appears only for user-triggered checks.
        if (userTriggered)
        {
            SwingUtilities.invokeLater(new PAoC());
        }
    }
}
