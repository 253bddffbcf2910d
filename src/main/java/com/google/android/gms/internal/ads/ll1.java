/*
 * Abstract p61 subclass declaring six accessors, with d() redeclared abstract, for concrete
 * subclasses to implement.
 */
package com.google.android.gms.internal.ads;

public abstract class ll1 extends p61 {

    @Override
    public abstract lc1 d();

    public abstract kl1 h();

    public abstract ge1 i();

    public abstract pm1 j();

    public abstract cw1 k();

    public abstract wb2 l();
}
