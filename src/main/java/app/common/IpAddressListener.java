package app.common;

/**
 * Receives the device's public IP address found by the IP lookup (ActivityContextHolder kind 23).
 */
public interface IpAddressListener {
    void onIpAddress(String ip);
}
