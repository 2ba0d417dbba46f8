/*
 * Plain bean for one grade: its id, the id of the phase it belongs to and its display name, each
 * read and written through a getter and setter.
 */
package cn.nortevex.entity;

public class GradeInfo {
    private int gradeId;
    private int phaseId;
    private String gradeName;
    
    public int getGradeId() {
        return gradeId;
    }
    
    public void setGradeId(int gradeId) {
        this.gradeId = gradeId;
    }
    
    public int getPhaseId() {
        return phaseId;
    }
    
    public void setPhaseId(int phaseId) {
        this.phaseId = phaseId;
    }

    public String getGradeName() {
        return gradeName;
    }
    
    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }
}
