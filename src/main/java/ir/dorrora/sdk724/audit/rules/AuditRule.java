/*
 * Contract for each audit check: a code, an advice message and a pass test.
 */
package ir.dorrora.sdk724.audit.rules;

public interface AuditRule {
    String getCode();

    String getMessage();

    boolean isPassing();
}
