// Stand-in for Mojang's authlib, which no reachable registry serves: only what the mod calls.
package com.mojang.authlib;

import java.util.UUID;

/** A player's account: id and name. */
public record GameProfile(UUID id, String name) {

    public String getName() {
        return name;
    }
}
