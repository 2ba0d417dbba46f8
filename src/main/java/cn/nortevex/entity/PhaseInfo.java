package cn.nortevex.entity;

/**
 * A school phase, the first filter of the resource list.
 */
public class PhaseInfo {
    private int phaseId;
    private String phaseName;

    public int getPhaseId() {
        return phaseId;
    }

    public String getPhaseName() {
        return phaseName;
    }
}
