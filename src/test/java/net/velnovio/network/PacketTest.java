/*
 * Encodes a GameActionPacket and a PrivateHandSyncPacket into an in-memory buffer, decodes them
 * back and checks the fields survive, then checks that decoding short input throws EOFException. A
 * second test checks TablePotRenderer.computeVisualItemCount, which gives 0, 1, 3 and 12 items for
 * pots of 0, 1, 10 and 6400.
 */
package net.velnovio.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.velnovio.client.render.TablePotRenderer;
import net.velnovio.network.c2s.GameActionPacket;
import net.velnovio.network.s2c.PrivateHandSyncPacket;

class PacketTest {

    @Test
    void packetsSurviveEncodeAndDecodeAndATruncatedOneIsRefused() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new GameActionPacket("bid", List.of(3, 5)).encode(new DataOutputStream(bytes));
        GameActionPacket action = GameActionPacket.decode(in(bytes.toByteArray()));
        assertEquals("bid", action.getActionType());
        assertEquals(List.of(3, 5), action.getParams());
        // Drops the last two encoded bytes, so decode runs out of input partway through and must
        // throw EOFException rather than return a partial packet.
        byte[] cut = Arrays.copyOf(bytes.toByteArray(), bytes.size() - 2);
        assertThrows(EOFException.class, () -> GameActionPacket.decode(in(cut)));

        // Clears the shared buffer so the hand packet is decoded from its own bytes, not from
        // behind the action packet's.
        bytes.reset();
        new PrivateHandSyncPacket(List.of(6, 1, 4)).encode(new DataOutputStream(bytes));
        assertEquals(List.of(6, 1, 4), PrivateHandSyncPacket.decode(in(bytes.toByteArray())).getDiceValues());
        // Two bytes alone are too few to decode a hand packet.
        assertThrows(EOFException.class, () -> PrivateHandSyncPacket.decode(in(new byte[] {0, 0})));
    }

    private static DataInputStream in(byte[] bytes) {
        return new DataInputStream(new ByteArrayInputStream(bytes));
    }

    @Test
    void thePotPileGrowsWithThePotUpToACap() {
        TablePotRenderer pile = new TablePotRenderer();
        assertEquals(0, pile.computeVisualItemCount(0));
        assertEquals(1, pile.computeVisualItemCount(1));
        assertEquals(3, pile.computeVisualItemCount(10));
        assertEquals(12, pile.computeVisualItemCount(6400));
    }
}
