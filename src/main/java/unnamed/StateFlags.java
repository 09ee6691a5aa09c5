package unnamed;

public class StateFlags {
      public long timeoutTicks = 10L;
    public boolean flagK = false;
    public boolean flagL = true;
    public boolean flagM = true;
    public boolean flagN = false;
    public boolean flagO = true;
    
    void copyFrom( StateFlags other ) {
        timeoutTicks = other.timeoutTicks;
        flagK = other.flagK;
        flagL = other.flagL;
        flagM = other.flagM;
        flagN = other.flagN;
        flagO = other.flagO;
    }

   
}
