package JData4_0.sql;

// Struct - typeCvtMask - conversion mask and position
class typeCvtMask
{
    /**
     * A plain pair of values, set only in the constructor.
     */
    public int           mask ;

    public int           pos ;

    public typeCvtMask(int nMask, int nPos)
                                {
        mask = nMask ;
        pos = nPos ;
        }
}
