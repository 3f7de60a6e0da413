/*
 * Groups students that share one JoinDesecription text and one InspectionState flag, as one
 * element of the Ogrenciler list in YoklamaModel.
 */
package com.velrato.rtekampus.model.yoklama;

import com.velrato.rtekampus.model.student.Student;

import java.io.Serializable;
import java.util.List;

public class YoklamaStudentTopModel implements Serializable
{
    private List<Student> Students = null;
    /**
     * Gson matches the JSON key exactly as spelled here, JoinDesecription, so renaming the field
     * changes the key it reads.
     */
    private String JoinDesecription;
    private Boolean InspectionState;

    public String getJoinDesecription()
    {
        return JoinDesecription;
    }

    public void setJoinDesecription(String joinDesecription)
    {
        JoinDesecription = joinDesecription;
    }

    public List<Student> getStudents()
    {
        return Students;
    }

    public void setStudents(List<Student> students)
    {
        Students = students;
    }

    public Boolean getInspectionState()
    {
        return InspectionState;
    }

    public void setInspectionState(Boolean inspectionState)
    {
        InspectionState = inspectionState;
    }

}
