package net.velnovio.network.s2c;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Server to one client: that player's own hand (dice faces, or card ranks in blackjack). */
public class PrivateHandSyncPacket {

    private final List<Integer> diceValues;

    public PrivateHandSyncPacket(List<Integer> values) {
        this.diceValues = List.copyOf(values);
    }

    public List<Integer> getDiceValues() { return diceValues; }

    public void encode(DataOutputStream out) throws IOException {
        out.writeInt(diceValues.size());
        for (int v : diceValues) out.writeInt(v);
    }

    /** Throws on a truncated packet. */
    public static PrivateHandSyncPacket decode(DataInputStream in) throws IOException {
        List<Integer> values = new ArrayList<>();
        for (int n = in.readInt(); n > 0; n--) values.add(in.readInt());
        return new PrivateHandSyncPacket(values);
    }
}
