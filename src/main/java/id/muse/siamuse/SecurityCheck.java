package id.muse.siamuse;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;
import android.os.Debug;
import android.widget.Toast;

import app.ActivityDismissListener;
import app.locale.ChoiceDialogListener;
import app.locale.SiaUtilsKt;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.text.StringUtils;

public final class SecurityCheck {
    public static final SecurityCheck INSTANCE = new SecurityCheck();

    private SecurityCheck() {
    }

    public static boolean verifySignature(Context context) {
        SiaUtilsKt.checkParameterNotNull(context, "context");
        try {
            List signatureBytes = getSignatureBytes(context);
            if (signatureBytes.isEmpty()) {
                return true;
            }
            if (!signatureBytes.isEmpty()) {
                for (byte[] certBytes : (List<byte[]>) signatureBytes) {
                    SiaUtilsKt.checkParameterNotNull(certBytes, "certBytes");
                    try {
                        String sha256Hex = sha256Hex(certBytes);
                        // Expected SHA-256 fingerprint of the signing certificate, as character codes
                        int[] expectedCodes = {65, '0', '4', '9', '0', '4', '4', 'B', 'C', 'C', '4', '9', '7', 'C', 'C', 'F', '3', 'B', 'B', '7', '2', 'A', 'F', 'F', '7', 'A', '5', '1', 'B', 'D', '4', 'E', '0', '3', 'D', '5', 'E', '8', '4', '5', '8', 'B', '7', '5', '7', '7', '8', '7', 'B', '7', '3', 'F', '8', '1', 'F', 'A', '6', 'E', 'E', '0', '0', '8', '5', '9'};
                        char[] expectedChars = new char[64];
                        for (int i = 0; i < 64; i++) {
                            expectedChars[i] = (char) expectedCodes[i];
                        }
                        if (StringUtils.equalsText(sha256Hex, new String(expectedChars))) {
                            return true;
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
            return false;
        } catch (Exception e) {
            return true;
        }
    }

    public static String sha256Hex(byte[] certBytes) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(certBytes);
        char[] hexDigits = "0123456789ABCDEF".toCharArray();
        SiaUtilsKt.checkNotNullExpression(hexDigits, "toCharArray(...)");
        StringBuilder sb = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            int i = b & 255;
            sb.append(hexDigits[i >> 4]);
            sb.append(hexDigits[i & 15]);
        }
        String hex = sb.toString();
        SiaUtilsKt.checkNotNullExpression(hex, "toString(...)");
        return hex;
    }

    public static void showErrorDialog(Activity activity, int messageId) {
        try {
            new AlertDialog.Builder(activity).setTitle(R.string.security_blocked_title).setMessage(messageId).setCancelable(false).setPositiveButton(R.string.security_blocked_close, new ChoiceDialogListener(1, activity)).setOnDismissListener(new ActivityDismissListener(activity)).show();
        } catch (Throwable e) {
            try {
                activity.finish();
            } catch (Throwable ignored) {
            }
        }
    }

    public static List getSignatureBytes(Context context) {
        Signature[] signatures;
        SiaUtilsKt.checkParameterNotNull(context, "context");
        try {
            PackageManager packageManager = context.getPackageManager();
            int i = Build.VERSION.SDK_INT;
            PackageInfo packageInfo = i >= 28 ? packageManager.getPackageInfo(context.getPackageName(), 134217728) : packageManager.getPackageInfo(context.getPackageName(), 64);
            ArrayList certificates = new ArrayList();
            if (i >= 28) {
                SigningInfo signingInfo = packageInfo.signingInfo;
                if (signingInfo != null) {
                    if (signingInfo.hasMultipleSigners()) {
                        signatures = signingInfo.getApkContentsSigners();
                    } else {
                        signatures = signingInfo.getSigningCertificateHistory();
                    }
                    if (signatures != null) {
                        for (Signature signature : signatures) {
                            byte[] certBytes = signature.toByteArray();
                            SiaUtilsKt.checkNotNullExpression(certBytes, "toByteArray(...)");
                            certificates.add(certBytes);
                        }
                    }
                }
            } else {
                Signature[] legacySignatures = packageInfo.signatures;
                if (legacySignatures != null) {
                    for (Signature signature : legacySignatures) {
                        byte[] certBytes = signature.toByteArray();
                        SiaUtilsKt.checkNotNullExpression(certBytes, "toByteArray(...)");
                        certificates.add(certBytes);
                    }
                }
            }
            return certificates;
        } catch (Exception e) {
            return Collections.emptyList();
        }
    }

    public static boolean checkEnvironment(Activity activity) {
        SiaUtilsKt.checkParameterNotNull(activity, "activity");
        try {
            if (Debug.isDebuggerConnected() || Debug.waitingForDebugger()) {
                showErrorDialog(activity, R.string.security_debugger_message);
                return false;
            }
        } catch (Throwable ignored) {
        }
        try {
            if (!SecurityCheck.verifySignature(activity)) {
                try {
                    SiaUtilsKt.banDevice(activity, "modifikasi", null);
                } catch (Throwable ignored) {
                }
                showErrorDialog(activity, R.string.security_tampered_message);
                return false;
            }
        } catch (Throwable ignored) {
        }
        try {
            try {
                String tags = Build.TAGS;
                if (tags == null || !StringUtils.contains(tags, "test-keys", false)) {
                    boolean suFound = false;
                    String[] suPaths = SU_PATHS;
                    int length = suPaths.length;
                    int i = 0;
                    while (true) {
                        if (i < length) {
                            if (new File(suPaths[i]).exists()) {
                                suFound = true;
                                break;
                            }
                            i++;
                        } else {
                            break;
                        }
                    }
                    if (!suFound) {
                        return true;
                    }
                }
            } catch (Exception e) {
                return true;
            }
            // Rooted devices are only warned, not blocked
            Toast.makeText(activity, R.string.security_rooted_warning, 1).show();
        } catch (Throwable ignored) {
        }
        return true;
    }

    public static final String[] SU_PATHS = new String[]{"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/system/bin/failsafe/su", "/vendor/bin/su", "/su/bin/su"};
}
