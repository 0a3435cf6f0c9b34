// Stand-in for First Person Model's ActivationHandler: may stop the body being drawn in first person.
package dev.tr7zw.firstperson.api;

public interface ActivationHandler {
    boolean preventFirstperson();
}
