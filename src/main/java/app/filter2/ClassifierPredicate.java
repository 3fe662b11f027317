package app.filter2;

import app.acookie.j_2;

import c7.l;

import d7.h;

import f9.a0;
import f9.d1_2;

import r7.g_2;
import r7.m0_2;
import r7.n0_2;

public final class ClassifierPredicate extends h implements l {
    public static final ClassifierPredicate INSTANCE = new ClassifierPredicate();

    public ClassifierPredicate() {
        super(1);
    }

    /**
     * True when the classifier is an m0_2 or an n0_2. A null classifier gives false.
     */
    @Override
    public Object j(Object o) {
        a0 type = (d1_2) o;
        j_2.m(type, "it");
        g_2 classifier = type.X0().p();
        return classifier != null && (classifier instanceof m0_2 || classifier instanceof n0_2);
    }
}
