/*
 * Models a nested response: a code and message string plus a DataBean holding two parallel result
 * records, result_left and result_right. Each record has snore, heart rate, grade, breathe, in-bed
 * time and a state breakdown of five integer counts. Every type is a plain mutable holder with a
 * no-argument constructor and getter and setter pairs, and no method checks or converts a value.
 * Readers walk getData, then getResult_left or getResult_right, then getState.
 */
package com.jx.sleepzuoyou.Bean;

public class SleepDataBean {

    /**
     * code is a String, so callers compare it with equals rather than as a number.
     */
    private String code;
    private String message;
    /**
     * Stays null until setData is called, so getData and each nested getter can return null and
     * callers must check before chaining.
     */
    private DataBean data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Left and right results are separate types with identical fields, so code that handles both
     * has to be written once per type or copy values across by hand.
     */
    public static class DataBean {

        private ResultLeftBean result_left;
        private ResultRightBean result_right;

        public ResultLeftBean getResult_left() {
            return result_left;
        }

        public void setResult_left(ResultLeftBean result_left) {
            this.result_left = result_left;
        }

        public ResultRightBean getResult_right() {
            return result_right;
        }

        public void setResult_right(ResultRightBean result_right) {
            this.result_right = result_right;
        }

        /**
         * Unset numeric fields keep Java's default of 0, so a zero snore, heartRate, grade or
         * breathe cannot be told apart from a value that was never set.
         */
        public static class ResultLeftBean {

            /**
             * snore is an int while the other measurements are doubles, so a fractional value
             * cannot be stored here.
             */
            private int snore;
            private double heartRate;
            private double grade;
            private StateBean state;
            private double breathe;
            /**
             * inBedTime is kept as raw text; this class does no parsing or format check on it.
             */
            private String inBedTime;

            public int getSnore() {
                return snore;
            }

            public void setSnore(int snore) {
                this.snore = snore;
            }

            public double getHeartRate() {
                return heartRate;
            }

            public void setHeartRate(double heartRate) {
                this.heartRate = heartRate;
            }

            public double getGrade() {
                return grade;
            }

            public void setGrade(double grade) {
                this.grade = grade;
            }

            public StateBean getState() {
                return state;
            }

            public void setState(StateBean state) {
                this.state = state;
            }

            public double getBreathe() {
                return breathe;
            }

            public void setBreathe(double breathe) {
                this.breathe = breathe;
            }

            public String getInBedTime() {
                return inBedTime;
            }

            public void setInBedTime(String inBedTime) {
                this.inBedTime = inBedTime;
            }

            /**
             * Five int counters, one per state name; nothing here requires them to sum to any
             * total or to stay non-negative.
             */
            public static class StateBean {

                private int deepSleep;
                private int outBed;
                private int lightSleep;
                private int inBed;
                private int sober;

                public int getOutBed() {
                    return outBed;
                }

                public void setOutBed(int outBed) {
                    this.outBed = outBed;
                }

                public int getInBed() {
                    return inBed;
                }

                public void setInBed(int inBed) {
                    this.inBed = inBed;
                }

                public int getSober() {
                    return sober;
                }

                public void setSober(int sober) {
                    this.sober = sober;
                }

                public int getLightSleep() {
                    return lightSleep;
                }

                public void setLightSleep(int lightSleep) {
                    this.lightSleep = lightSleep;
                }

                public int getDeepSleep() {
                    return deepSleep;
                }

                public void setDeepSleep(int deepSleep) {
                    this.deepSleep = deepSleep;
                }
            }
        }

        /**
         * Same shape as ResultLeftBean, field for field; a field added to one must be added to the
         * other so both sides can be read the same way.
         */
        public static class ResultRightBean {

            private int snore;
            private double heartRate;
            private double grade;
            /**
             * Typed as StateBeanX rather than StateBean, so a left-side state object cannot be
             * assigned here without copying each counter.
             */
            private StateBeanX state;
            private double breathe;
            private String inBedTime;

            public int getSnore() {
                return snore;
            }

            public void setSnore(int snore) {
                this.snore = snore;
            }

            public double getHeartRate() {
                return heartRate;
            }

            public void setHeartRate(double heartRate) {
                this.heartRate = heartRate;
            }

            public double getGrade() {
                return grade;
            }

            public void setGrade(double grade) {
                this.grade = grade;
            }

            public StateBeanX getState() {
                return state;
            }

            public void setState(StateBeanX state) {
                this.state = state;
            }

            public double getBreathe() {
                return breathe;
            }

            public void setBreathe(double breathe) {
                this.breathe = breathe;
            }

            public String getInBedTime() {
                return inBedTime;
            }

            public void setInBedTime(String inBedTime) {
                this.inBedTime = inBedTime;
            }

            /**
             * Mirrors StateBean exactly, with the same five int counters defaulting to 0.
             */
            public static class StateBeanX {

                private int deepSleep;
                private int outBed;
                private int lightSleep;
                private int inBed;
                private int sober;

                public int getOutBed() {
                    return outBed;
                }

                public void setOutBed(int outBed) {
                    this.outBed = outBed;
                }

                public int getInBed() {
                    return inBed;
                }

                public void setInBed(int inBed) {
                    this.inBed = inBed;
                }

                public int getSober() {
                    return sober;
                }

                public void setSober(int sober) {
                    this.sober = sober;
                }

                public int getLightSleep() {
                    return lightSleep;
                }

                public void setLightSleep(int lightSleep) {
                    this.lightSleep = lightSleep;
                }

                public int getDeepSleep() {
                    return deepSleep;
                }

                public void setDeepSleep(int deepSleep) {
                    this.deepSleep = deepSleep;
                }
            }
        }
    }
}
