/*
 * Three constants, MAIN, MAIN_B2 and MAIN_B3, carrying no data.
 */
package hu.gallerix.okoslotto.model;

public enum JsonFolder {
    MAIN,
    MAIN_B2,
    MAIN_B3
}
