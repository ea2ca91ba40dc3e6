package com.ixravo.greendao.radio;

public class ProgramEntity {

    private long program_ids;
    private long channel_id;
    private String type;

    public ProgramEntity(long program_ids, long channel_id,String type) {
        this.program_ids = program_ids;
        this.channel_id = channel_id;
        this.type = type;
    }
    /**
     * An empty instance leaves both ids at 0 and type null until the setters run.
     */
    public ProgramEntity() {

    }

    public long getProgram_ids() {
        return program_ids;
    }

    public void setProgram_ids(long program_ids) {
        this.program_ids = program_ids;
    }

    public long getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(long channel_id) {
        this.channel_id = channel_id;
    }

    @Override
    public String toString() {
        // Type is left out, so two entities that differ only in type print the same.
        return "ProgramEntity{" +
                "program_ids=" + program_ids +
                ", channel_id=" + channel_id +
                '}';
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
