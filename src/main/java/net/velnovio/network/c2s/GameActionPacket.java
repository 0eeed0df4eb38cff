/*
 * Carries one player action from client to server as a name plus integer arguments; decode reads
 * back exactly what encode writes: the action name as modified UTF-8, a count, then that many
 * ints.
 */
package net.velnovio.network.c2s;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Client to server: one game action ("ready", "bid", "hit", ...) with its integer parameters. */
public class GameActionPacket {

    private final String actionType;
    private final List<Integer> params;

    public GameActionPacket(String actionType, List<Integer> params) {
        this.actionType = actionType;
        // List.copyOf leaves the params unmodifiable and throws on a null element.
        this.params = List.copyOf(params);
    }

    public String getActionType() { return actionType; }
    public List<Integer> getParams() { return params; }

    public void encode(DataOutputStream out) throws IOException {
        out.writeUTF(actionType);
        out.writeInt(params.size());
        for (int p : params) out.writeInt(p);
    }

    /** Throws on a truncated packet. */
    public static GameActionPacket decode(DataInputStream in) throws IOException {
        String type = in.readUTF();
        List<Integer> params = new ArrayList<>();
        // A count of zero or less gives an empty list.
        for (int n = in.readInt(); n > 0; n--) params.add(in.readInt());
        return new GameActionPacket(type, params);
    }
}
