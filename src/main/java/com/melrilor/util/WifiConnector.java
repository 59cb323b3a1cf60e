/*
 * Wraps a WifiManager to find, create and connect to Wi-Fi networks by SSID. connectToNetwork
 * switches Wi-Fi on if needed, then looks for a saved configuration under the unquoted SSID. If
 * there is none, it adds one built by createConfiguration. If there is one, it disconnects the
 * current network, applies security settings to the saved configuration and updates it. Either way
 * it ends by asking the system to enable the resulting network id. applySecurity derives every
 * security flag from substring tests on a scan capabilities string. SSID lookups strip double
 * quotes, because WifiConfiguration keeps text SSIDs in quotes.
 */
package com.melrilor.util;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.util.List;
import java.util.regex.Pattern;

public class WifiConnector {

  private static final String TAG = WifiConnector.class.getSimpleName();
  /**
   * Matches SSIDs made only of hex digits; createConfiguration stores those without quotes.
   */
  private static final Pattern HEX_PATTERN = Pattern.compile("[0-9A-Fa-f]+");
  private WifiManager wifiManager;

  public WifiConnector(WifiManager wifiManager) {
    this.wifiManager = wifiManager;
  }

  /** Returns 0 for none, 1 for WEP, 2 for PSK and 3 for EAP. */
  public static int getSecurityType(WifiConfiguration config) {
    if (config == null) {
      return 0;
    } else if (config.allowedKeyManagement != null
        && config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
      // PSK is checked first, so a configuration that allows both PSK and EAP reports 2.
      return 2;
    } else if (config.allowedKeyManagement != null
        && (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP) ||
        config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X))) {
      return 3;
    } else {
      // Reached when key management has neither PSK nor EAP bits, or is null. A non-null first WEP
      // key then means WEP.
      return (config.wepKeys[0] != null) ? 1 : 0;
    }
  }

    public final int connectToNetwork(String ssid, String password, String capabilities) {
        // The result is 1 when already connected to this SSID, 2 when enable was requested, and 0
        // otherwise.
        int action = 0;
        Logger.logWarning(TAG, String.format("ssid:%s,%s,%s", ssid,
                TextUtils.isEmpty(password) ? "" : "******", capabilities));
        // Wi-Fi is switched on unless it is on or already turning on. setWifiEnabled does not
        // wait, so the steps below may run before Wi-Fi is up.
        if (!wifiManager.isWifiEnabled()
                && WifiManager.WIFI_STATE_ENABLING != wifiManager.getWifiState()) {
            wifiManager.setWifiEnabled(true);
        }

        WifiConfiguration net = findConfiguredNetwork(ssid);
        int networkId = (net != null) ? net.networkId : -1;
        if (net == null) {
            WifiConfiguration config = createConfiguration(ssid, password, capabilities);
            // addNetwork returns -1 on failure. Enable is then skipped and 0 is returned.
            networkId = wifiManager.addNetwork(config);
            if (networkId != -1) {
                wifiManager.saveConfiguration();
                // After saving, the network is looked up again by SSID and the id found is used.
                WifiConfiguration added = findConfiguredNetwork(ssid);
                if (added != null) networkId = added.networkId;
            }
        } else {
            WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            // The current SSID is compared with its quotes stripped.
            if (connectionInfo != null && connectionInfo.getSSID() != null
                && ssid.equals(connectionInfo.getSSID().replaceAll("\"", ""))) {
                // already connected to this network
                return 1;
            }
            // The current network is disabled and the connection dropped before the saved
            // configuration is changed.
            int currentNetworkId = connectionInfo.getNetworkId();
            if (currentNetworkId >= 0) wifiManager.disableNetwork(currentNetworkId);
            wifiManager.disconnect();
            // applySecurity only sets bits and never clears them, so flags already on the saved
            // configuration stay set. Its preSharedKey is not replaced here.
            applySecurity(net, password, capabilities);
            // updateNetwork gives a negative id when the change is rejected.
            networkId = wifiManager.updateNetwork(net);
            if (networkId < 0) {
                // With no password, a fresh configuration is added; createConfiguration first
                // removes the saved one if its SSID matches the quoted form. With a password, the
                // saved network's existing id is used.
                if (TextUtils.isEmpty(password)) {
                    WifiConfiguration config = createConfiguration(ssid, password, capabilities);
                    networkId = wifiManager.addNetwork(config);
                    if (networkId != -1) {
                        wifiManager.saveConfiguration();
                        WifiConfiguration added = findConfiguredNetwork(ssid);
                        if (added != null) networkId = added.networkId;
                    }
                } else {
                    networkId = findConfiguredNetwork(ssid).networkId;
                }
            }
        }
        
        // Passing true to enableNetwork also disables all other networks.
        if (networkId != -1 && wifiManager.enableNetwork(networkId, true)) {
            // connection requested
            action |= 2;
        }
        
        return action;
    }
	
  public final WifiConfiguration findConfiguredNetwork(String ssid) {
    List<WifiConfiguration> configured = wifiManager.getConfiguredNetworks();
    // A null list counts as empty.
    final int configuredCount = (configured == null) ? 0 : configured.size();
    for (int index = 0; index < configuredCount; ++index) {
      WifiConfiguration config = configured.get(index);
      // Quotes are stripped from the saved SSID before the exact, case-sensitive comparison. The
      // first match wins.
      final String configSSID = (config != null && !TextUtils.isEmpty(config.SSID)) ?
          config.SSID.replaceAll("\"", "") : null;
      if (!TextUtils.isEmpty(configSSID) && configSSID.equals(ssid)) {
        return config;
      }
    }
    return null;
  }

  public final ScanResult findScanResult(String ssid) {
    List<ScanResult> scanResults = wifiManager.getScanResults();
    // A null list of scan results counts as empty; quotes are stripped and the first exact match
    // is returned.
    final int scanResultCount = (scanResults == null) ? 0 : scanResults.size();
    for (int index = 0; index < scanResultCount; ++index) {
      ScanResult result = scanResults.get(index);
      final String resultSSID = (result != null && !TextUtils.isEmpty(result.SSID)) ?
              result.SSID.replaceAll("\"", "") : null;
      if (!TextUtils.isEmpty(resultSSID) && resultSSID.equals(ssid)) {
        return result;
      }
    }
    return null;
  }

  public final WifiConfiguration findConfiguredNetworkExact(String ssid) {
        List<WifiConfiguration> configured = wifiManager.getConfiguredNetworks();
        if (configured == null) return null;
        for (WifiConfiguration net : configured) {
          // Unlike findConfiguredNetwork, this needs the stored SSID to equal the quoted form
          // exactly, so a hex SSID stored unquoted is not found here.
          if (net != null && ("\"" + ssid + "\"").equals(net.SSID)) {
            return net;
          }
        }
		
        return null;
  }

  private WifiConfiguration createConfiguration(String ssid, String password, String capabilities) {
    WifiConfiguration config = new WifiConfiguration();
    // All bitsets are cleared, so only the flags that applySecurity sets end up in the
    // configuration.
    config.allowedAuthAlgorithms.clear();
    config.allowedGroupCiphers.clear();
    config.allowedKeyManagement.clear();
    config.allowedPairwiseCiphers.clear();
    config.allowedProtocols.clear();

    // Examples: "CAFE01" is all hex and is kept as it is. "Home" becomes "\"Home\"". A name
    // already in quotes stays unchanged. A null or empty ssid gives a null SSID.
    final boolean isHex = (ssid != null && HEX_PATTERN.matcher(ssid).matches());
    config.SSID = isHex ? ssid :
        ((ssid != null && ssid.length() != 0) ?
            ((ssid.charAt(0) == '"' && ssid.charAt(ssid.length() - 1) == '"') ? ssid : "\"" + ssid + "\"") :
            null );
    // The password is stored wrapped in quotes; an empty or null password leaves preSharedKey
    // unset.
    if (!TextUtils.isEmpty(password)) config.preSharedKey = "\"" + password + "\"";
    // With hiddenSSID set, the system probes for this SSID by name.
    config.hiddenSSID = true;

	  // A saved network whose SSID equals the quoted form is removed before the new configuration
	  // is returned. Saving happens later, in connectToNetwork.
	  WifiConfiguration cert = findConfiguredNetworkExact(ssid);
	  if (null != cert && wifiManager != null) {
        wifiManager.removeNetwork(cert.networkId);
      }
	
    applySecurity(config, password, capabilities);
    return config;
  }

  /**
   * capabilities must not be null. The checks are substring tests and their effects add up.
   * Example: "[WPA2-PSK-CCMP][ESS]" sets OPEN auth, RSN, WPA_PSK and the CCMP ciphers. A mixed
   * "[WPA-PSK-TKIP][WPA2-PSK-CCMP]" gets RSN but not the WPA protocol, and it gets both TKIP and
   * CCMP.
   */
  private static void applySecurity(WifiConfiguration config, String password, String capabilities) {
    if (capabilities.contains("WPA") && !capabilities.contains("WPA2")) {
      config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
      config.allowedProtocols.set(WifiConfiguration.Protocol.WPA); // For WPA
      config.status = WifiConfiguration.Status.ENABLED;
    }
    if (capabilities.contains("WPA2")) {
      config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
      config.allowedProtocols.set(WifiConfiguration.Protocol.RSN); // For WPA2
      config.status = WifiConfiguration.Status.ENABLED;
    }
    if (capabilities.contains("PSK")) {
      config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
    }
    if (capabilities.contains("TKIP")) {
      config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
      config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
    }
    if (capabilities.contains("CCMP")) {
      config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
      config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
    }
    // This also matches strings such as "WPA2-EAP", which then get LEAP auth and WPA_EAP added to
    // whatever the WPA2 block set.
    if (capabilities.contains("EAP")) {
      config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.LEAP);
      config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
    }
    if (capabilities.contains("WEP")) {
      config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
      // The key is wrapped in quotes; a null password becomes the text null inside quotes.
      config.wepKeys[0] = "\"" + password + "\"";
      config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
      config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
      config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
      config.wepTxKeyIndex = 0;
    }
    // Only these exact strings, compared without regard to case, count as open. Any other text
    // that matches none of the keywords above leaves key management empty.
    if(capabilities.equals("") || capabilities.equalsIgnoreCase("[ESS]") || capabilities.equalsIgnoreCase("[WPS][ESS]")){
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
    }
  }
}
