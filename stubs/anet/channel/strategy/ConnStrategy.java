// Stand-in for the maker's network channel library (not taken from any registry): one way to reach a host (address,
// port, protocol name, heartbeat interval in ms), as handed out by its address strategy.
package anet.channel.strategy;

public interface ConnStrategy {
    String getIp();

    int getPort();

    String getProtocol();

    int getHeartbeat();
}
