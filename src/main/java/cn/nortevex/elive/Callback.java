/*
 * Receives an outgoing chat text together with the channel it addresses.
 */
package cn.nortevex.elive;

public interface Callback {
    void sendMsg(String channel, String msg);
}
