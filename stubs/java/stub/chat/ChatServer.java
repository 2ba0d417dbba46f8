// Stand-in for the live lessons' chat server, written from this app's callers: rooms held in this process.
package stub.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Rooms by name; a message published to a room goes to each of its other members. */
public final class ChatServer {

    public interface Member {
        /** Called on the publisher's thread. */
        void onMessage(String sender, String text);
    }

    private static final Map<String, List<Member>> ROOMS = new HashMap<String, List<Member>>();

    private ChatServer() {
    }

    public static synchronized void join(String room, Member member) {
        List<Member> members = ROOMS.get(room);
        if (members == null) {
            members = new ArrayList<Member>();
            ROOMS.put(room, members);
        }
        if (!members.contains(member)) {
            members.add(member);
        }
    }

    public static synchronized void leave(String room, Member member) {
        List<Member> members = ROOMS.get(room);
        if (members != null && members.remove(member) && members.isEmpty()) {
            ROOMS.remove(room);
        }
    }

    public static void publish(String room, Member from, String sender, String text) {
        List<Member> receivers;
        synchronized (ChatServer.class) {
            List<Member> members = ROOMS.get(room);
            receivers = members == null ? new ArrayList<Member>() : new ArrayList<Member>(members);
        }
        for (Member member : receivers) {
            if (member != from) {
                member.onMessage(sender, text);
            }
        }
    }
}
