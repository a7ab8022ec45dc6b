// Stand-in for Fabric's kit type (not served by any registry here): the type Fabric.with takes.
package io.fabric.sdk.android;

public abstract class Kit {
}
